/*
 * Base activity that reports screens to Google Analytics and hosts ads. onCreate fetches the
 * tracker from the application object, so subclasses must call super.onCreate before
 * sendAnalyticsScreen. setUpPublish adds a banner into the current layout's publish_layout
 * container, and setUpInterstitial loads a full-screen ad that shows itself once loaded. The
 * banner is destroyed with the activity.
 */
package awesome.funnypictures.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import awesome.funnypictures.FotosBonitasApplication;
import awesome.funnypictures.R;
import awesome.funnypictures.util.Constants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseActivity extends Activity {
	
	private Tracker mTracker;
	private AdView mBannerAdView;
	protected InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTracker = FotosBonitasApplication.getInstance().getTagManager().getGaTracker();
	}
	
	@Override
	protected void onDestroy() {
		// mBannerAdView stays null when setUpPublish was never called, for example for a category
		// with no pictures.
		if (mBannerAdView != null) {
			mBannerAdView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Must run after setContentView with a layout that contains publish_layout; each call creates
	 * and adds a new banner, and only the latest one is kept in mBannerAdView.
	 */
	protected void setUpPublish() {
		mBannerAdView = new AdView(this);
		mBannerAdView.setAdUnitId(Constants.MY_AD_UNIT_ID);
		mBannerAdView.setAdSize(AdSize.BANNER);
		LinearLayout layout = findViewById(R.id.publish_layout);
	    layout.addView(mBannerAdView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mBannerAdView.loadAd(adRequest);
	}
	
	protected void setUpInterstitial(String id) {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(id);
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(interstitialRequest);
		mInterstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, with no user action in between, unless the
				// screen is already finishing.
				if (!isFinishing()) {
					mInterstitialAd.show();
				}
			}
			
			@Override
			public void onAdLeftApplication() {
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
			
			@Override
			public void onAdClosed() {
			}
		});
	}
	
	/**
	 * The screen name is set on the tracker before sending, so the hit is recorded under that
	 * title.
	 */
	protected void sendAnalyticsScreen(String title) {
		mTracker.setScreenName(title);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
