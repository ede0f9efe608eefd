/*
 * Lazily created singleton that stores two boolean flags, first open and open-from-rate, in the
 * app's default SharedPreferences, read and written through paired getters and setters.
 */
package awesome.funnypictures.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    private final String PREFERENCES_OPEN_FROM_RATE = "preferences_horoscope_from_rate";
    protected static Preferences instancia;
    protected SharedPreferences sharedPreferences;
    protected Context context;

    protected Preferences(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first caller's Context is kept, and later calls return that same instance and ignore
     * their argument.
     */
    public static Preferences getInstance(Context context) {
        if (instancia == null) {
            instancia = new Preferences(context);
        }
        return instancia;
    }

    public boolean isFirstOpen() {
        // Reads true until setIsFirstOpen has stored a value.
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        // commit writes synchronously, and its boolean success result is discarded.
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, isFirstOpen).commit();
    }

    public boolean isOpenFromRate() {
        return sharedPreferences.getBoolean(PREFERENCES_OPEN_FROM_RATE, false);
    }

    public void setOpenFromRate(boolean openFromRate) {
        sharedPreferences.edit().putBoolean(PREFERENCES_OPEN_FROM_RATE, openFromRate).commit();
    }
}
