package awesome.funnypictures.view.dialog;

import static awesome.funnypictures.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import awesome.funnypictures.R;
import awesome.funnypictures.TestSupport;
import awesome.funnypictures.util.Constants;
import awesome.funnypictures.view.CategoryActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    private CategoryActivity activity;
    private int picture;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        Constants.CATEGORY_SELECTED = "Animals";
        activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TextView header = activity.findViewById(R.id.category_layout_header);
        waitFor(() -> header.length() > 0);
        // The drawable's resource id. It appears both in the resource URI and in the name of the
        // saved copy.
        picture = activity.getResources().getIdentifier("drawable/adorables", null, activity.getPackageName());
    }

    @Test
    public void whatsAppSharesPictureWithInstalledAppElseOpensStore() throws Exception {
        ShareDialog dialog = openShareDialog();
        dialog.findViewById(R.id.whatsAppButton).performClick();
        // With WhatsApp not installed, its button opens WhatsApp's store page instead of sharing.
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());

        install("com.whatsapp");
        dialog.findViewById(R.id.whatsAppButton).performClick();
        Intent send = sharedIntent();
        assertEquals("com.whatsapp", send.getPackage());
        // WhatsApp receives the drawable's android.resource URI directly, with no file written.
        assertEquals("android.resource://awesome.funnypictures/drawable/" + picture,
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void facebookSharesSavedCopyAndContinueCloses() throws Exception {
        install("com.facebook.katana");
        ShareDialog dialog = openShareDialog();
        dialog.findViewById(R.id.FacebookButton).performClick();

        assertEquals("com.facebook.katana", sharedIntent().getPackage());
        // Facebook gets a copy saved as "shared" followed by the resource id, under the same
        // folder that the save action uses.
        File copy = new File(Environment.getExternalStorageDirectory(), "Nature Pictures/shared" + picture + ".png");
        assertTrue(copy.length() > 0);

        dialog.findViewById(R.id.continueButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twitterTakesFirstInstalledClientInListedOrder() throws Exception {
        install("com.whatsapp");
        install("com.thedeck.android");
        install("com.facebook.katana");
        install("com.handmark.tweetcaster");
        ShareDialog dialog = openShareDialog();

        // With both Twitter clients installed, index 1 picks tweetcaster over thedeck, so the
        // dialog's list order decides and install order doesn't. Index 0 maps to WhatsApp and 5 to
        // Facebook, and index 6 finds nothing among these apps.
        assertEquals("com.handmark.tweetcaster", dialog.filterShareApp(1).getPackage());
        assertEquals("com.whatsapp", dialog.filterShareApp(0).getPackage());
        assertEquals("com.facebook.katana", dialog.filterShareApp(5).getPackage());
        assertNull(dialog.filterShareApp(6));
    }

    private ShareDialog openShareDialog() {
        activity.findViewById(R.id.category_share_layout).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent sharedIntent() {
        // Each share is wrapped in a chooser intent, and the app-specific intent travels in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void install(String packageName) throws Exception {
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity must be registered before its intent filter can be added. Together they
        // make the package show up when the dialog queries for ACTION_SEND.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }
}
