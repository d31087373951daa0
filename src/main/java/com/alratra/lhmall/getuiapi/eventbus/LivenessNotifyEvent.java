/*
 * Carries no fields or methods; an instance's type is its only content.
 */
package com.alratra.lhmall.getuiapi.eventbus;

public class LivenessNotifyEvent {
}
