/*
 * Runs a splash screen that, two seconds after creation, either shows a cookie notice (first open,
 * user judged to be in the EU) or reveals an enter button straight away. Tapping the button loads
 * an interstitial ad, and the splash is replaced by the category list only once that ad closes or
 * fails to load. Picking a category stores it in a static field and opens CategoryActivity for a
 * result; on each even-numbered return the inherited setUpInterstitial is called. A rate flag in
 * Preferences makes the activity finish at once instead.
 */
package awesome.funnypictures.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import awesome.funnypictures.R;
import awesome.funnypictures.util.Constants;
import awesome.funnypictures.util.Preferences;
import awesome.funnypictures.view.adapter.CategoriesAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.TimeZone;

public class MainActivity extends BaseActivity 
		implements AdapterView.OnItemClickListener, Handler.Callback, View.OnClickListener {
	private String[] categories;
	private ListView categoriesList;
	private CategoriesAdapter categoriesAdapter;
	/**
	 * Counts category openings. It is incremented in onItemClick before the child starts, so
	 * onActivityResult sees the updated parity.
	 */
	private int viewsCounter = 0;
	protected Button mEnterButton;
	protected Animation mEnterAnimation;
	protected Handler mLoadingHandler;
	
	/**
	 * contains scans every constant with a case-insensitive match, so a null or unlisted code
	 * returns false; membership is exactly this list.
	 */
	private enum EUCountry {
        AT,BE,BG,HR,CY,CZ,DK,EE,FI,FR,DE,GR,HU,IE,IT,LV,LT,LU,MT,NL,PL,PT,RO,SK,SI,ES,SE,GB,GF,PF,TF,
        EL,UK,ME,IS,AL,RS,TR,MK;

        public static boolean contains(String value) {
            for (EUCountry element : EUCountry.values()) {
                if (element.name().equalsIgnoreCase(value)) {
                    return true;
                }
            }
            return false;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		sendAnalyticsScreen("Lista");
		
		// With the flag set, the activity clears it so the next launch proceeds, then finishes
		// without building views; mLoadingHandler stays null, which is why onDestroy checks it.
		if(Preferences.getInstance(this).isOpenFromRate()){
			Preferences.getInstance(this).setOpenFromRate(false);
			finish();
		}else{
			mEnterButton = findViewById(R.id.enter_button);
			Typeface mBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
			mEnterButton.setTypeface(mBoldTypeface);
			mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
			mLoadingHandler = new Handler(this);
			// Message what 0 reaches handleMessage after 2000 ms; onDestroy removes the same what
			// value.
			mLoadingHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * A delayed message still queued must not reach handleMessage once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mLoadingHandler != null) {
			mLoadingHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	private void setUpView(){
		categories = this.getResources().getStringArray(R.array.categorias);
		categoriesAdapter = new CategoriesAdapter(this, categories);
		categoriesList = findViewById(R.id.home_list_categories);
		categoriesList.setAdapter(categoriesAdapter);
		categoriesList.setOnItemClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The counter was bumped in onItemClick, so the first return (counter 1) calls no ad setup
		// and the second (counter 2) does, and so on for each even count.
		if(viewsCounter%2 == 0){
			setUpInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The choice travels through a static field rather than intent extras, so it is set before
		// the activity starts.
		Constants.CATEGORY_SELECTED = categories[position];
		viewsCounter++;
		Intent categoryIntent = new Intent(this, CategoryActivity.class);
		startActivityForResult(categoryIntent, 0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog cannot be cancelled, and only its button clears the first-open flag and shows
		// the enter button, so the notice returns on each launch until tapped.
		if(isEU(this) && Preferences.getInstance(this).isFirstOpen()){
			TextView message = new TextView(this);
			message.setPadding(10, 5, 10, 5);
			message.setText(R.string.cookies_mensaje);
			message.setMovementMethod(LinkMovementMethod.getInstance());
			   new AlertDialog.Builder(this)
				.setTitle("Cookies")
				.setCancelable(false)
		        .setView(message)
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setNeutralButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int which) {
		            	Preferences.getInstance(MainActivity.this).setIsFirstOpen(false);
		            	showEnterButton();
		            }
		        })
		        .show();
		}else{
			showEnterButton();
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
	/**
	 * The listener is attached only here, so the button does nothing until the delay and any
	 * notice are over.
	 */
	private void showEnterButton(){
		mEnterButton.setOnClickListener(this);
		mEnterButton.startAnimation(mEnterAnimation);
		mEnterButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if( v == mEnterButton ){
			showCustomInterstitial("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		}
	}
	
	/**
	 * The ad is shown as soon as it loads, unless the screen is finishing; the list appears only
	 * after it closes or fails to load.
	 */
	protected void showCustomInterstitial(String id) {
		mInterstitialAd = new InterstitialAd(this);
		
		mInterstitialAd.setAdUnitId(id);
		
		// Create ad request.
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		
		// Begin loading your interstitial.
		mInterstitialAd.loadAd(interstitialRequest);
		// Either onAdClosed or onAdFailedToLoad leads on to the list. An ad that loads while the
		// activity is finishing is not shown, and the list is then never built.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (!isFinishing()) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				setPostSplashView();
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				setPostSplashView();
			}
			
		});

	}

	/**
	 * Hides the enter button along with the splash so it cannot start a second ad, then builds the
	 * list and calls the inherited setUpPublish.
	 */
	private void setPostSplashView() {
		findViewById(R.id.splash_screen).setVisibility(View.GONE);
		findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
		mEnterButton.setVisibility(View.GONE);
		setUpView();
		setUpPublish();
	}

	/**
	 * Three independent checks (SIM country, network country, default time zone) can each set the
	 * result to true and none resets it. Any exception inside a check also counts as EU, including
	 * the NullPointerException from a null telephony service.
	 */
	public boolean isEU(Activity mActivity) {
        boolean isEU = false;

        // Check if Country via SIM card is an EU Country
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String mSimCountryCode = mTelephonyManager.getSimCountryIso();
            if (mSimCountryCode != null && mSimCountryCode.length() == 2) {
                if (EUCountry.contains(mSimCountryCode.toUpperCase())) {
                    Log.i("Union Europea", "is EU User (sim)");
                    isEU = true;
                }
            }

        } catch (Exception e) {
            isEU = true;
        }

        // Check if Country via Network Operator is an EU Country
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Network country is read only for phone types other than CDMA and none.
            if (mTelephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
                    mTelephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String mNetworkCountryCode = mTelephonyManager.getNetworkCountryIso();
                if (mNetworkCountryCode != null && mNetworkCountryCode.length() == 2) {
                    if (EUCountry.contains(mNetworkCountryCode.toUpperCase())) {
                        Log.i("Union Europea", "is EU User (network)");
                        isEU = true;
                    }
                }
            }
        } catch (Exception e) {
            isEU = true;
        }


        // Check if Country via TimeZone is an EU Country
        try {
            TimeZone mTimeZone = TimeZone.getDefault();
            String mTimeZoneID = mTimeZone.getID().toLowerCase();
            // IDs of ten or more characters count as EU only when they contain "euro", e.g.
            // "europe/madrid". Shorter IDs such as "utc" (3 characters) always count as EU, while
            // "america/new_york" leaves the result unchanged.
            if (mTimeZoneID.length() >= 10) {
                if (mTimeZoneID.contains("euro")) {
                    Log.i("Union Europea", "is EU User (time)");
                    isEU = true;
                }
            } else {
                isEU = true;
            }
        } catch (Exception e) {
            isEU = true;
        }

        if (!isEU) {
            Log.i("Union Europea", "NOT is EU User!!!!");
        }

        return isEU;
    }
}
