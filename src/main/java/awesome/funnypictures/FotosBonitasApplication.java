/*
 * Starts the app's tag manager and OneSignal push notifications. onCreate creates the
 * FotoTagManager, registers a handler for opened notifications, and then fetches the device's
 * OneSignal tags, sending a default broadcast tag when there are none. The constructor stores the
 * static instance, so getInstance can return it once Android has created the application object.
 */
package awesome.funnypictures;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import awesome.funnypictures.util.Preferences;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class FotosBonitasApplication extends Application {

	private static FotosBonitasApplication instance = null;
	private FotoTagManager mTagManager;

	public FotosBonitasApplication() {
		// Set before onCreate runs, so getInstance already works inside onCreate.
		instance = this;
	}

	public static FotosBonitasApplication getInstance() {
		return instance;
	}

	public String getAppName() {
		return instance.getString(R.string.app_name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mTagManager = FotoTagManager.getInstance(this);

		//Inicialización de Onesignal
        OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler(this)).init();

	    /**
	     * Si el usuario no tiene ningún tag en OneSignal, se le envía el tag broadcast.
	     */
	    OneSignal.getTags(new OneSignal.GetTagsHandler() {
	        @Override
	        public void tagsAvailable(JSONObject tags) {
	            // A null result and an empty object both count as having no tags, while a set with
	            // even one key is left unchanged.
	            if (tags == null || tags.length() == 0){
	                OneSignal.sendTag("broadcast", "yes");
	            }
	        }
	    });

	}

	public FotoTagManager getTagManager(){
		return mTagManager;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

		private final Application application;

		public NotificationHandler(Application application) {
			super();
			this.application = application;
		}


		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			try {
				// Only the button with action ID id0 opens the store page, and any other tap or
				// plain open does nothing here.
				if(result.action.actionID.equals("id0")){
					Preferences.getInstance(application).setOpenFromRate(true);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(
									String.format(application.getString(R.string.appirator_market_url),
											application.getPackageName())
							));
					// NEW_TASK is needed because the activity is started from an Application
					// context rather than an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(intent);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

}
