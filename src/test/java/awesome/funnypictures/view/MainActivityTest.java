/*
 * Covers MainActivity: the splash screen and its delayed EU cookie notice, the enter button, the
 * category list with its totals and news badges, and when interstitial ads are requested. isEU
 * uses the SIM and network country from TelephonyManager and the default time zone. setUp fixes
 * the zone to New York so that tests start outside the EU, and tearDown restores the zone.
 * enteredActivity reaches the list by setting non-EU telephony, letting the 2000 ms delay pass and
 * pressing enter. listAfterInterstitialCloses then calls the interstitial's close callback to show
 * the list.
 */
package awesome.funnypictures.view;

import static awesome.funnypictures.TestSupport.idleFor;
import static awesome.funnypictures.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import awesome.funnypictures.R;
import awesome.funnypictures.TestSupport;
import awesome.funnypictures.util.Constants;
import awesome.funnypictures.util.Preferences;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        // New York is not an EU zone, so unless a test switches to Europe/Madrid, non-EU telephony
        // keeps isEU false.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void openFromRateClearsFlagAndFinishes() {
        // The flag is stored through a plain Activity before MainActivity exists. MainActivity
        // then reads it during setup, clears it and finishes, which is the path taken after the
        // rate notification's "id0" button.
        Preferences.getInstance(Robolectric.buildActivity(Activity.class).get()).setOpenFromRate(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertFalse(Preferences.getInstance(activity).isOpenFromRate());
    }

    @Test
    public void euFirstOpenShowsCookieNoticeUntilAccepted() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice is posted 2000 ms after setup: it is absent at 1900 ms and present 100 ms
        // later.
        idleFor(1900);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        idleFor(100);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cookies", shadowOf(notice).getTitle().toString());
        // The notice can't be cancelled and the enter button stays hidden, so the neutral button
        // is the only way on.
        assertFalse(shadowOf(notice).isCancelable());
        assertEquals(View.INVISIBLE, activity.mEnterButton.getVisibility());

        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the messages that are already due, without moving the clock, so the click's effects
        // are applied.
        idleFor(0);
        assertFalse(Preferences.getInstance(activity).isFirstOpen());
        assertEquals(View.VISIBLE, activity.mEnterButton.getVisibility());

        // On a second launch first-open is already false, so no new notice appears and the latest
        // dialog is still the one accepted above.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(2000);
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, again.mEnterButton.getVisibility());
    }

    @Test
    public void leavingWithinTheDelayShowsNoCookieNotice() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        // Destroying the activity before the 2000 ms are up must drop the posted notice, or it
        // would show over a destroyed activity.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        idleFor(2000);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nonEuUserSeesEnterButtonAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Telephony is set after setup but before the delayed check runs. First-open stays true,
        // because only accepting the notice clears it.
        setTelephony(activity, "", "us", TelephonyManager.PHONE_TYPE_GSM);
        idleFor(2000);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.mEnterButton.getVisibility());
        assertTrue(Preferences.getInstance(activity).isFirstOpen());
    }

    @Test
    public void enterShowsListWithBannerWhenInterstitialFails() throws Exception {
        // Pressing enter creates the interstitial. Its load doesn't succeed under Robolectric, and
        // the activity then shows the list itself, which waitFor polls for.
        MainActivity activity = enteredActivity();
        assertNotNull(activity.mInterstitialAd);

        View list = activity.findViewById(R.id.post_splash_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(View.GONE, activity.mEnterButton.getVisibility());
        // One row for each of the eight categories.
        assertEquals(8, ((ListView) activity.findViewById(R.id.home_list_categories)).getCount());
        LinearLayout publish = activity.findViewById(R.id.publish_layout);
        assertTrue(publish.getChildAt(0) instanceof AdView);
    }

    @Test
    public void rowsShowTotalsAndNewsBadges() {
        ListView list = listAfterInterstitialCloses();
        assertRow(list, 1, "Animals", "32", "(+3)");
        assertRow(list, 2, "Aurora borealis", "14", null);

        // Row 0, "Best pictures", hides both numbers. Passing that row as convertView for position
        // 1 checks that getView makes the numbers visible again instead of keeping the recycled
        // row's hidden state.
        View best = row(list, 0, null);
        assertEquals("Best pictures", text(best, R.id.list_item_text));
        assertEquals(View.INVISIBLE, best.findViewById(R.id.list_item_total_number).getVisibility());
        assertEquals(View.INVISIBLE, best.findViewById(R.id.list_item_news_number).getVisibility());
        View recycled = row(list, 1, best);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.list_item_total_number).getVisibility());
        assertEquals("(+3)", text(recycled, R.id.list_item_news_number));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishRowsShowTotalsAndNewsBadges() {
        ListView list = listAfterInterstitialCloses();
        assertRow(list, 1, "Animales", "32", "(+3)");
        assertRow(list, 3, "Casas de ensueño", "13", null);
        assertRow(list, 7, "Playas", "20", "(+2)");
    }

    @Test
    public void tappingCategoryOpensItAndEverySecondReturnRequestsInterstitial() {
        ListView list = listAfterInterstitialCloses();
        MainActivity activity = (MainActivity) list.getContext();
        InterstitialAd enterAd = activity.mInterstitialAd;

        // Each tap stores the category name and starts CategoryActivity for a result. The first
        // return keeps the interstitial created at enter; the second return creates a new one.
        list.performItemClick(null, 1, 1);
        assertEquals("Animals", Constants.CATEGORY_SELECTED);
        returnFromCategory(activity);
        assertSame(enterAd, activity.mInterstitialAd);

        list.performItemClick(null, 2, 2);
        assertEquals("Aurora borealis", Constants.CATEGORY_SELECTED);
        returnFromCategory(activity);
        assertNotSame(enterAd, activity.mInterstitialAd);
    }

    @Test
    public void isEuReadsSimAndNetworkCountry() {
        // Only create runs, so the splash's delayed tasks are never reached and isEU is called
        // directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        // A SIM country of "es" is enough on its own. With an empty SIM, the network country
        // decides, and "DE" counts only on a GSM phone, not on CDMA or with no phone type.
        // Three-letter codes match nothing.
        assertEu(activity, false, "us", "us", TelephonyManager.PHONE_TYPE_GSM);
        assertEu(activity, true, "es", "us", TelephonyManager.PHONE_TYPE_GSM);
        assertEu(activity, true, "", "DE", TelephonyManager.PHONE_TYPE_GSM);
        assertEu(activity, false, "", "DE", TelephonyManager.PHONE_TYPE_CDMA);
        assertEu(activity, false, "", "DE", TelephonyManager.PHONE_TYPE_NONE);
        assertEu(activity, false, "esp", "deu", TelephonyManager.PHONE_TYPE_GSM);
    }

    @Test
    public void isEuReadsTimeZone() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // With non-EU telephony the time zone decides: UTC and Europe/Madrid count as EU, and Los
        // Angeles doesn't.
        assertEu(activity, true, "", "us", TelephonyManager.PHONE_TYPE_GSM);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        assertEu(activity, true, "", "us", TelephonyManager.PHONE_TYPE_GSM);
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        assertEu(activity, false, "", "us", TelephonyManager.PHONE_TYPE_GSM);
    }

    private static void assertEu(MainActivity activity, boolean eu, String sim, String network, int phoneType) {
        setTelephony(activity, sim, network, phoneType);
        // The message names the SIM, the network and the zone, so a failing case can be
        // identified.
        assertEquals(sim + " " + network + " " + TimeZone.getDefault().getID(), eu, activity.isEU(activity));
    }

    private static MainActivity enteredActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        setTelephony(activity, "", "us", TelephonyManager.PHONE_TYPE_GSM);
        idleFor(2000);
        activity.mEnterButton.performClick();
        return activity;
    }

    private static ListView listAfterInterstitialCloses() {
        MainActivity activity = enteredActivity();
        // Calling the listener's onAdClosed directly acts like the user closing the ad, without
        // any ad loading.
        activity.mInterstitialAd.getAdListener().onAdClosed();
        return activity.findViewById(R.id.home_list_categories);
    }

    private static void returnFromCategory(MainActivity activity) {
        // Takes the started intent and checks that it targets CategoryActivity, then hands
        // RESULT_CANCELED back to the activity, as when the user presses back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    private static void setTelephony(Context context, String sim, String network, int phoneType) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso(sim);
        shadowOf(telephony).setNetworkCountryIso(network);
        shadowOf(telephony).setPhoneType(phoneType);
    }

    private static View row(ListView list, int position, View convertView) {
        // Calls the adapter directly instead of relying on ListView layout. A null convertView
        // makes getView inflate a new row.
        return list.getAdapter().getView(position, convertView, list);
    }

    private static void assertRow(ListView list, int position, String name, String total, String news) {
        View row = row(list, position, null);
        assertEquals(name, text(row, R.id.list_item_text));
        assertEquals(total, text(row, R.id.list_item_total_number));
        View badge = row.findViewById(R.id.list_item_news_number);
        // A missing badge must be INVISIBLE rather than GONE.
        assertEquals(news == null ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
        if (news != null) {
            assertEquals(news, text(row, R.id.list_item_news_number));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
