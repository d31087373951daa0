/*
 * Empty event posted for each parsed push payload, which GetuiModule relays as haveNotify.
 */
package com.alratra.lhmall.getuiapi.eventbus;

public class PushHaveNotifyEvent {
}
