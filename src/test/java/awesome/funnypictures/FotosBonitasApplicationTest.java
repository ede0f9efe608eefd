/*
 * Checks the application object under Robolectric: screen views sent to analytics, the broadcast
 * tag set for push users, and a notification button that opens the store page. The analytics
 * checks read the log. setUp makes the "GAv4" tag loggable at verbose level, and hitCarries then
 * searches the recorded "Hit delivery requested" messages for URL-style parameters. Each test
 * starts from freshProcess, so the Preferences singleton and the selected category from an earlier
 * test don't carry over.
 */
package awesome.funnypictures;

import static awesome.funnypictures.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import awesome.funnypictures.util.Constants;
import awesome.funnypictures.util.Preferences;
import awesome.funnypictures.view.CategoryActivity;
import awesome.funnypictures.view.MainActivity;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FotosBonitasApplicationTest {

    private FotosBonitasApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // This makes verbose logging count as enabled for the analytics tag, so the hit messages
        // that hitCarries searches end up in ShadowLog.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        app = (FotosBonitasApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchSendsListScreenWithTrackingId() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertSame(app, FotosBonitasApplication.getInstance());
        // Each part ends in a comma, the separator between parameters in the hit message, so
        // "cd=Lista," can't match a longer value that only starts with "Lista".
        String trackingId = "tid=" + app.getString(R.string.ga_trackingId) + ",";
        // The hit may be logged only after queued work has run, so waitFor polls the log and runs
        // the main looper between checks, for up to 30 seconds.
        waitFor(() -> hitCarries("t=screenview,", "cd=Lista,", trackingId));
    }

    @Test
    public void listAndCategoryScreensAreTracked() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // CategoryActivity takes its category from this static field, so the field must be set
        // before the activity is built.
        Constants.CATEGORY_SELECTED = "Animals";
        Robolectric.buildActivity(CategoryActivity.class).setup();

        waitFor(() -> screenViewSent("Lista") && screenViewSent("Categoria"));
    }

    @Test
    public void onlyUsersWithoutTagsGetBroadcastTag() throws Exception {
        // Robolectric has already run onCreate before setUp, and with no stored tags that gave
        // broadcast=yes.
        assertEquals("{\"broadcast\":\"yes\"}", String.valueOf(storedTags()));

        OneSignal.sendTag("broadcast", "no");
        // A second onCreate, with a tag now stored, leaves the tag as it is: the broadcast tag is
        // added only when no tags exist.
        app.onCreate();
        assertEquals("{\"broadcast\":\"no\"}", String.valueOf(storedTags()));
    }

    @Test
    public void rateNotificationOpensStorePage() {
        // A result with no action and a result with action id "id1" both start nothing and leave
        // the open-from-rate flag false. Only "id0" acts.
        OneSignal.handleNotificationOpen(new OSNotificationOpenResult());
        OneSignal.handleNotificationOpen(opened("id1"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Preferences.getInstance(app).isOpenFromRate());

        // Besides starting the store page, "id0" sets the open-from-rate flag. MainActivityTest
        // shows that this flag makes the next MainActivity clear it and finish at once.
        OneSignal.handleNotificationOpen(opened("id0"));
        assertTrue(Preferences.getInstance(app).isOpenFromRate());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=awesome.funnypictures", store.getDataString());
        // The activity is started from the application context rather than from an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static OSNotificationOpenResult opened(String actionId) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.actionID = actionId;
        return result;
    }

    private static JSONObject storedTags() {
        // A one-element array because the lambda may capture only effectively final locals. The
        // value is read right after getTags, so the callback must already have run; if it hasn't,
        // the result is null and the assertion sees "null".
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(available -> tags[0] = available);
        return tags[0];
    }

    private static boolean screenViewSent(String screen) {
        return hitCarries("t=screenview,", "cd=" + screen + ",");
    }

    /**
     * A message matches when it is a hit-delivery line and contains every part given. Any such
     * message from this test is enough.
     */
    private static boolean hitCarries(String... parts) {
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.startsWith("Hit delivery requested")
                && java.util.Arrays.stream(parts).allMatch(log.msg::contains));
    }
}
