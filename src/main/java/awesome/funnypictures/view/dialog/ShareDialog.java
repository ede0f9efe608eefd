/*
 * Shows a title-less dialog with four network buttons and a continue button, and turns a click on
 * a network button into a share of the drawable given by imageId. onClick maps each network button
 * to an index into the package list in filterShareApp. That method builds an ACTION_SEND intent
 * and pins it to the first installed package that matches; when it returns null, onClick opens
 * that network's store page instead. For the Google+ and Facebook indexes the drawable is first
 * written as a PNG under external storage and inserted into the media store, while the other
 * indexes reference the drawable resource directly.
 */
package awesome.funnypictures.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import awesome.funnypictures.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 *  Diálogo para compartir la imagen seleccionada
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to inflate the layout, start the chooser or store activities, decode the drawable and
     * query the package manager.
     */
    private Context context;

    private ImageButton whatsappButton;
    private ImageButton twitterButton;
    private ImageButton googleplusButton;
    private ImageButton facebookButton;
    private Button continueButton;
    private View layout;

    /**
     * Drawable resource id; it is decoded for the file path, used in the file name and used as the
     * last segment of the resource URI.
     */
    private int imageId;
    private String path;

   /**
    * Constructor del diálogo para compartir imágenes
    * @param context Contexto de la actividad
    */
    public ShareDialog(Context context, int imageId, String path) {
        super(context);
        this.context = context;

        this.imageId = imageId;
        this.path = path;

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.dialog_share, null);
        setContentView(layout);

        // Dialog.findViewById searches the content set just above, so these lookups only work
        // after setContentView.
        whatsappButton = findViewById(R.id.whatsAppButton);
        whatsappButton.setOnClickListener(this);

        twitterButton = findViewById(R.id.TwitterButton);
        twitterButton.setOnClickListener(this);

        googleplusButton = findViewById(R.id.GooglePlusButton);
        googleplusButton.setOnClickListener(this);

        facebookButton = findViewById(R.id.FacebookButton);
        facebookButton.setOnClickListener(this);

        continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        // Taps outside the window do not close the dialog, so the continue button is the way out
        // offered on screen.
        setCanceledOnTouchOutside(false);
    }

   /**
    * Gestión de los eventos de los botones
    * @param v Vista
    */
    @Override
    public void onClick(View v) {

        // Cerrar el diálogo
        if (v == continueButton) {
            // The continue button is matched by reference, while the network buttons are matched
            // by view id.
            dismiss();
        }

        // Compartir con Whats App
        else if (v.getId() == R.id.whatsAppButton) {

            // Index 0 searches only the "whatsapp" entry; null means no installed activity
            // matched, so the store page is opened instead.
            Intent whatsappIntent = filterShareApp(0);

            if (whatsappIntent != null) {
                context.startActivity(Intent.createChooser(whatsappIntent,"Compartir Imagen"));
            }

            else {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.whatsapp")));
            }
        }

        // Compartir con Twitter
        else if (v.getId() == R.id.TwitterButton) {

            // Index 1 searches entries 1 through 4, so any of those Twitter clients can receive
            // the share.
            Intent twitterIntent = filterShareApp(1);

            if (twitterIntent != null) {
                context.startActivity(Intent.createChooser(twitterIntent,"Compartir Imagen"));
            }
            else {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.twitter.android")));
            }
        }

        // Compartir con Google+
        else if (v.getId() == R.id.GooglePlusButton) {

            // Index 6 searches only the last entry and takes the branch that writes the image to a
            // file.
            Intent googlePlusIntent = filterShareApp(6);

            if (googlePlusIntent != null) {
                context.startActivity(Intent.createChooser(googlePlusIntent,"Compartir Imagen"));
            } else {

                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.plus")));
            }
        }

        // Compartir con Facebook
        else if (v.getId() == R.id.FacebookButton) {

            // Index 5 searches only the Facebook entry and also takes the file-writing branch.
            Intent facebookIntent = filterShareApp(5);

            if (facebookIntent != null) {
                context.startActivity(Intent.createChooser(facebookIntent,"Compartir Puntuacion"));
            }

            else  {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.facebook.katana")));
            }
        }
    }

   /**
    * Filtra la aplicación seleccionada y se la pasa al intent
    * @param appID Identificador de la app
    * @return Intent compartir
    */
    public Intent filterShareApp(int appID) {

        Intent myIntent = new Intent(Intent.ACTION_SEND);

        // The order matters because the outer search loop gives priority to lower indexes.
        final String[] appsMarket = { "whatsapp", "com.twitter.android",
                "com.twidroid", "com.handmark.tweetcaster",
                "com.thedeck.android", "com.facebook.katana",
                "com.google.android.apps.plus" };

        // The loop covers [start, limit): 0 gives [0,1), 1 gives [1,5), 5 gives [5,6), and any
        // other value gives [appID,7). For example, 6 checks only index 6, 7 or more checks
        // nothing and returns null, and a negative value throws ArrayIndexOutOfBoundsException.
        int start = appID, limit;

        if(appID == 0) {
            limit = 1;
        }
        else if(appID == 1) {
            limit = 5;
        }
        else if (appID == 5) {
            limit = 6;
        }
        else {
            limit = appsMarket.length;
        }

        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(appID == 6 || appID == 5) {

            try {

                Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), imageId);

                String pathFile = Environment.getExternalStorageDirectory().toString();
                FileOutputStream fOut = null;
                // mkdir creates only this single directory under the external storage root, and
                // its result is not checked.
                File file = new File(pathFile, "Nature Pictures");

                if (!file.exists()) {
                    file.mkdir();
                }

                // The name comes from the id, so imageId 2131165300 gives "shared2131165300.png".
                // Sharing the same image again overwrites that file.
                file = new File(pathFile + "/Nature Pictures", "shared"+imageId+".png");
                fOut = new FileOutputStream(file);

                // The inner finally closes the stream even when compress or flush throws.
                try {
                    sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }

                // Copies the saved file into the media store and returns its content URI as a
                // string, which becomes EXTRA_STREAM below.
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), null, null);

                myIntent.setType("image/png");

                // getDisplayLanguage names the language in the default locale, so only a Spanish
                // device yields "español" and gets the Spanish text.
                if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español"))
                    myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Comparte esta imagen y otras con: " + Uri.parse("https://play.google.com/store/apps/details?id=awesome.funnypictures"));
                else
                    myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Share this image and others with: " + Uri.parse("https://play.google.com/store/apps/details?id=awesome.funnypictures"));

                myIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path));
            }
            catch (Exception e) {
                // On failure the intent keeps only what was set before the exception and still
                // goes on to the package search.
                e.printStackTrace();
            }
        }
        else if(appID == 0) {

            myIntent.setType("image/*");
            myIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("android.resource://"+ "awesome.funnypictures" +"/drawable/"+Integer.toString(imageId)));
        }
        else {

            myIntent.setType("image/*");

            if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español"))
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Comparte esta imagen y otras con: " + Uri.parse("https://play.google.com/store/apps/details?id=awesome.funnypictures"));
            else
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Share this image and others with: " + Uri.parse("https://play.google.com/store/apps/details?id=awesome.funnypictures"));

            myIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("android.resource://"+ "awesome.funnypictures" +"/drawable/"+Integer.toString(imageId)));
        }

        final PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can resolve.
        final List<ResolveInfo> matches = pm.queryIntentActivities(myIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // The package-name index is the outer loop, so with indexes 1–4, if both com.twidroid and
        // com.twitter.android are installed, index 1 (Twitter) wins whatever order the matches
        // come in.
        for (int j=start;j<limit;j++) {

            for (final ResolveInfo info : matches) {

                final String packname = info.activityInfo.packageName;

                if(packname != null) {

                    // This is a lowercase substring test, so any package whose name contains the
                    // entry counts as a match.
                    if (packname.toLowerCase(Locale.getDefault()).contains(appsMarket[j])) {

                        // Pinning the package makes the chooser offer only that app.
                        myIntent.setPackage(packname);
                        return myIntent;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public boolean onSearchRequested() {

        // Returns true without starting a search, so the search key opens no search UI while the
        // dialog is shown.
        return true;
    }
}
