/*
 * Drives the picture viewer, CategoryActivity, through Robolectric: opening by an English or
 * Spanish category name, browsing with buttons and swipes, badges, rotation, saving, setting the
 * wallpaper and an empty category. open sets the static selected category, builds the activity and
 * waits until the header has text, because pictures load in the background behind a progress
 * dialog. click, swipe and rotate each move the main looper's clock on by 1000 ms, so the slide
 * animation has finished before the header is read. setUp resets process-wide state, and tearDown
 * puts back the default Locale that some tests switch to Spanish.
 */
package awesome.funnypictures.view;

import static awesome.funnypictures.TestSupport.idleFor;
import static awesome.funnypictures.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import awesome.funnypictures.R;
import awesome.funnypictures.TestSupport;
import awesome.funnypictures.util.Constants;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Captured when the test object is built so that tearDown can undo Locale.setDefault. The
     * default is JVM-wide and would otherwise carry into later tests.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void viewerShowsFirstPictureWithBadges() throws Exception {
        open("Animals");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_cargando), shadowOf(loading).getTitle());
        // By the time the header has text the loading dialog has already been dismissed, so it can
        // only be reached through ShadowDialog.
        assertFalse(loading.isShowing());
        assertEquals("Adorable", header());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.category_image_view)).getDrawable());

        // Eight checks with a right click after each one. Pictures 1 to 4 show the top badge and
        // pictures 5 to 7 the new badge; picture 8 shows neither.
        for (int picture = 1; picture <= 8; picture++) {
            assertEquals("top on " + picture, picture <= 4, shown(R.id.category_layout_top));
            assertEquals("new on " + picture, picture >= 5 && picture <= 7, shown(R.id.category_layout_new));
            click(R.id.category_right_button);
        }
    }

    @Test
    public void spanishLocaleShowsSpanishName() throws Exception {
        // The locale is set before opening, so the Spanish category name is found and the first
        // picture's Spanish title, "Adorables", is shown.
        Locale.setDefault(new Locale("es", "ES"));
        open("Animales");
        assertEquals("Adorables", header());
    }

    @Test
    public void categoryWithoutPicturesToastsNotAvailable() throws Exception {
        // Calls setup directly instead of open, because open waits for header text and this
        // category never gets any. The activity shows the not-available toast, leaves the header
        // empty and sets no click listener on the right button.
        Constants.CATEGORY_SELECTED = "Flowers";
        controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        activity = controller.get();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.toast_no_disponible), ShadowToast.getTextOfLatestToast());
        assertEquals("", header());
        assertFalse(activity.findViewById(R.id.category_right_button).hasOnClickListeners());

        // Even after the activity is rebuilt for the new configuration, an empty category still
        // shows no title.
        rotate();
        assertEquals("", header());
    }

    @Test
    public void eachLabelOpensItsOwnCategory() throws Exception {
        // Each row holds the English label, the Spanish label and the first picture's title. With
        // the default locale unchanged, both labels must open the same first picture, so either
        // language's name selects the category.
        String[][] firstPictures = {
                {"Best pictures", "Mejores fotos", "Lunch at sea"}, {"Animals", "Animales", "Adorable"},
                {"Aurora borealis", "Auroras", "Northern lights"}, {"Dream homes", "Casas de ensueño", "Tree house in France"},
                {"Cities", "Ciudades", "Beijing airport"}, {"Landscapes", "Paisajes", "English cliffs"},
                {"Pools", "Piscinas", "Apartment with a pool"}, {"Beachs", "Playas", "Beach in Brazil"}};
        for (String[] category : firstPictures) {
            for (int label = 0; label < 2; label++) {
                open(category[label]);
                assertEquals(category[label], category[2], header());
            }
        }
    }

    @Test
    public void buttonsAndSwipesBrowseWithWrapAround() throws Exception {
        // Left from the first picture wraps round to the last one, "Stars in Utah". A swipe
        // towards larger x, from 50 to 300, moves forward to the second picture, and the reverse
        // swipe moves back.
        open("Aurora borealis");
        click(R.id.category_left_button);
        assertEquals("Stars in Utah", header());
        click(R.id.category_right_button);
        assertEquals("Northern lights", header());
        swipe(R.id.category_parent_layout, 50, 300);
        assertEquals("Northern lights in Alaska", header());
        swipe(R.id.category_top_layout, 300, 50);
        assertEquals("Northern lights", header());

        // The loop's count runs from 5 to 7, carrying on from the four moves already made, so the
        // interstitial is still null after seven moves and appears on the eighth.
        for (int count = 5; count < 8; count++) {
            click(R.id.category_right_button);
        }
        assertNull(activity.mInterstitialAd);
        click(R.id.category_right_button);
        assertNotNull(activity.mInterstitialAd);

        // The middle button finishes the viewer, which returns to the list.
        click(R.id.category_middle_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationReinflatesAndKeepsPicture() throws Exception {
        open("Animals");
        click(R.id.category_right_button);
        View before = activity.findViewById(R.id.category_image_view);

        // Rotation rebuilds the view tree, so the ImageView is a new object, while the index of
        // the current picture survives. The second picture stays on screen and the next click
        // shows the third.
        rotate();

        assertNotSame(before, activity.findViewById(R.id.category_image_view));
        assertEquals("Adorable 2", header());
        click(R.id.category_right_button);
        assertEquals("Baby albatross", header());
    }

    @Test
    public void saveWritesPictureUnderItsName() throws Exception {
        open("Animals");
        // The file goes into "Nature Pictures" on external storage and is named after the
        // picture's title in the current locale.
        click(R.id.category_save_layout);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_guardada), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Nature Pictures/Adorable.png").length() > 0);

        // The locale changes without reopening the activity, and the next save is named
        // "Adorables.png", so the title is looked up when saving.
        Locale.setDefault(new Locale("es", "ES"));
        click(R.id.category_save_layout);
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "Nature Pictures/Adorables.png").length() > 0);
    }

    @Test
    public void saveThatFailsToastsNotSaved() throws Exception {
        open("Animals");
        // A plain file called "Nature Pictures" takes the folder's place, so the picture can't be
        // written and the not-saved toast appears.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Nature Pictures").createNewFile());

        click(R.id.category_save_layout);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_no_guardada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperIsSetOnlyWhenConfirmed() throws Exception {
        open("Animals");
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
        // The resource id of the first picture's drawable. ShadowWallpaperManager records which
        // resource was set as the wallpaper.
        int picture = activity.getResources().getIdentifier("drawable/adorables", null, activity.getPackageName());

        click(R.id.category_wallpaper_layout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_pregunta_fondo), shadowOf(confirm).getMessage());
        // Cancelling closes the dialog and sets nothing. Confirming sets the wallpaper from the
        // resource, and the test waits for the toast that follows.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(confirm.isShowing());
        assertFalse(wallpaper.hasResourceWallpaper(picture));

        click(R.id.category_wallpaper_layout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_cambiado_fondo), ShadowToast.getTextOfLatestToast());
        assertTrue(wallpaper.hasResourceWallpaper(picture));
    }

    private void open(String category) throws InterruptedException {
        Constants.CATEGORY_SELECTED = category;
        controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        activity = controller.get();
        waitFor(() -> header().length() > 0);
    }

    private void rotate() {
        // Copies the current configuration and changes only its orientation. The test expects the
        // activity to rebuild its views, and the 1000 ms lets queued layout and animation work
        // finish.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idleFor(1000);
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.category_layout_header)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks, then lets the picture slide out and the next one slide in. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idleFor(1000);
    }

    /**
     * DOWN and UP 100 ms apart at y 20. In the callers the x distance is 250 px, past the
     * detector's 100 px limit, so the move counts as a horizontal swipe.
     */
    private void swipe(int id, float fromX, float toX) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 20, 0));
        idleFor(1000);
    }
}
