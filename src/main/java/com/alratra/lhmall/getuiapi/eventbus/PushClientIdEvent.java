package com.alratra.lhmall.getuiapi.eventbus;

/**
 * Carries the client id that Getui registered for this device.
 */
public class PushClientIdEvent {
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
