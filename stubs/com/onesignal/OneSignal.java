/*
 * Stand-in for the OneSignal push SDK: its served build can't resolve its dependencies here and
 * its work needs OneSignal's push server. It holds only what the app calls. Tags are kept on the
 * device, and a notification that the user opens reaches the handler given at init through
 * handleNotificationOpen, where the real SDK's push service would deliver it.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
            notificationOpenedHandler = openedHandler;
        }
    }

    private static final String TAGS = "tags";
    private static Context appContext;
    private static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Answers with the tags that sendTag stored, or null when there are none. */
    public static void getTags(GetTagsHandler handler) {
        JSONObject tags = storedTags();
        handler.tagsAvailable(tags.length() == 0 ? null : tags);
    }

    public static void sendTag(String key, String value) {
        try {
            JSONObject tags = storedTags().put(key, value);
            preferences().edit().putString(TAGS, tags.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }

    private static JSONObject storedTags() {
        try {
            return new JSONObject(preferences().getString(TAGS, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }
}
