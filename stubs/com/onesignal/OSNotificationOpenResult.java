/*
 * Stand-in for the OneSignal push SDK's result of an opened notification (see OneSignal.java):
 * only the field that the app reads.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotificationAction action;
}
