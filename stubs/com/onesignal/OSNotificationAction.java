/*
 * Stand-in for the OneSignal push SDK's notification action (see OneSignal.java): the id of the
 * button that the user pressed.
 */
package com.onesignal;

public class OSNotificationAction {
    public String actionID;
}
