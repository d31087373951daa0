package com.alratra.lhmall.getuiapi.eventbus;

/**
 * Carries the message of a tapped push notification.
 */
public class PushEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
