/*
 * Creates one shared holder for the Tag Manager and Google Analytics clients the first time
 * getInstance is called. The constructor fills static fields, so the tracker and data layer always
 * come from the Context given on that first call.
 */
package awesome.funnypictures;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class FotoTagManager {

    private static GoogleAnalytics mGa = null;
    private static Tracker mTracker = null;
    private static FotoTagManager mInstance = null;
    private static TagManager mTagManager = null;
    private static Container mContainer = null;

    //Patron singleton
    public static FotoTagManager getInstance(Context pContext){
        // Only the first call constructs the holder, and a Context passed on any later call is
        // ignored.
        if (mInstance == null){
            mInstance = new FotoTagManager(pContext);
        }
        return mInstance;
    }

    FotoTagManager(Context pContext){
        mTagManager = TagManager.getInstance(pContext);
        mGa = GoogleAnalytics.getInstance(pContext);
        // The tracker is bound to the tracking ID stored in the string resources.
        mTracker = mGa.newTracker(pContext.getResources().getString(R.string.ga_trackingId));
    }

    public Tracker getGaTracker(){
        return mTracker;
    }

    public DataLayer getDataLayer(){
        // Asks the TagManager for its data layer on each call instead of keeping a copy.
        return mTagManager.getDataLayer();
    }

    public Container getContainer(){
        return mContainer;
    }

}
