package awesome.funnypictures;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import awesome.funnypictures.util.Constants;
import awesome.funnypictures.util.Preferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps that the tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's process-wide state outlives Robolectric's per-test application: each test starts
     * as a fresh process would.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        Field preferences = Preferences.class.getDeclaredField("instancia");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Constants.CATEGORY_SELECTED = "";
    }

    /** Runs the main looper, with real time for background tasks and ads, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the main looper's clock run on, for delayed messages and animations. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
