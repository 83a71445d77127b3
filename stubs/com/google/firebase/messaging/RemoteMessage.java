// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService), read from an
// intent's extras: "gcm.notification.title" / "gcm.notification.body" make the notification,
// the extras not starting with "gcm." or "google." make the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            // The library keeps only String extras and also drops from, message_type and
            // collapse_key; here every other extra becomes data through String.valueOf.
            if (!key.startsWith("gcm.") && !key.startsWith("google.")) data.put(key, String.valueOf(extras.get(key)));
        }
        String title = extras.getString("gcm.notification.title"), body = extras.getString("gcm.notification.body");
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }
}
