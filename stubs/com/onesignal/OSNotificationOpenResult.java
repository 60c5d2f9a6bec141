// Stand-in for the OneSignal push SDK (a push service, not served here): an opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();

    public static class OSNotification {
        public OSNotificationPayload payload = new OSNotificationPayload();
    }

    public static class OSNotificationPayload {
        public String launchURL;
        public String smallIcon;
    }
}
