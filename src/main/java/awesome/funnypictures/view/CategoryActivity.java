/*
 * Shows the pictures of the selected category one at a time. onCreate starts parseTask, which
 * reads the raw pictures XML off the main thread and keeps the category whose id matches
 * Constants.CATEGORY_SELECTED. When that yields pictures, setUpView wires the views and shows the
 * first one. Buttons and swipes move currentIndex with wraparound. A slide-left animation then
 * runs, and its end loads the new picture and starts slide-right, with listeners detached in
 * between. Save and wallpaper run as background tasks sharing one progress dialog.
 */
package awesome.funnypictures.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import awesome.funnypictures.R;
import awesome.funnypictures.model.Picture;
import awesome.funnypictures.util.Constants;
import awesome.funnypictures.view.dialog.ShareDialog;
import awesome.funnypictures.view.gesture.ActivitySwipeDetector;
import awesome.funnypictures.view.gesture.SwipeInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CategoryActivity extends BaseActivity implements
		View.OnClickListener, SwipeInterface {

	private ImageView image;
	private ImageView top;
	private ImageView newPicture;
	private TextView headerText;
	
	private ImageButton middleButton;
	private ImageButton leftButton;
	private ImageButton rightButton;
	
	private View shareButton;
	private View wallpaperButton;
	private View saveButton;
	
	private RelativeLayout pictureLayout;
	private RelativeLayout parentLayout;
	
	private LinearLayout bottomLayout;
	private LinearLayout topLayout;
	
	private ActivitySwipeDetector swipe;
	
	private Animation slideRightAnimation;
    private Animation slideLeftAnimation;
	
	/**
	 * Position in pictures of the shown picture; only handleNextPict and handleBackPict change it.
	 */
	private int currentIndex = 0;
	/**
	 * Drawable resource id resolved by the last loadPicture; share and save use it, while the
	 * wallpaper task resolves its own.
	 */
	private int currentIdentifier = -1;
	/**
	 * Counts picture changes starting from 1 and drives the interstitial check at the end of each
	 * slide-left animation.
	 */
	private int count = 1;
	
	/**
	 * Badge counts for the selected category, set by setUpNewsAndTops; both stay 0 when the name
	 * matches none of its cases.
	 */
	private int news = 0;
	private int tops = 0;
	
	/**
	 * Progress Dialog
	 */
	private ProgressDialog loading;

	/**
	 * Picture Array List
	 */
	private List<Picture> pictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		sendAnalyticsScreen("Categoria");
		count = 1;
		// onPostExecute is posted to the main thread, so it cannot run before onCreate returns;
		// tops and news are therefore set before the first loadPicture reads them.
		new parseTask().execute();
		
		setUpNewsAndTops();
	}
	
	/**
	 * Maps the selected category name, Spanish or English, to its badge counts; for example
	 * "Animals" or "Animales" gives tops 4 and news 3.
	 */
	private void setUpNewsAndTops() {
		if (Constants.CATEGORY_SELECTED.equals("Mejores fotos") || Constants.CATEGORY_SELECTED.equals("Best pictures")) {
			tops = Constants.TOP_BEST;
			news = Constants.NEWS_BEST;
		} else if (Constants.CATEGORY_SELECTED.equals("Animales") || Constants.CATEGORY_SELECTED.equals("Animals")) {
			tops = Constants.TOP_ANIMALS;
			news = Constants.NEWS_ANIMALS;
		} else if (Constants.CATEGORY_SELECTED.equals("Auroras") || Constants.CATEGORY_SELECTED.equals("Aurora borealis")) {
			tops = Constants.TOP_AURORAS;
			news = Constants.NEWS_AURORAS;
		} else if (Constants.CATEGORY_SELECTED.equals("Casas de ensueño") || Constants.CATEGORY_SELECTED.equals("Dream homes")) {
			tops = Constants.TOP_DREAM_HOMES;
			news = Constants.NEWS_DREAM_HOMES;
		} else if (Constants.CATEGORY_SELECTED.equals("Ciudades") || Constants.CATEGORY_SELECTED.equals("Cities")) {
			tops = Constants.TOP_CITIES;
			news = Constants.NEWS_CITIES;
		} else if (Constants.CATEGORY_SELECTED.equals("Paisajes") || Constants.CATEGORY_SELECTED.equals("Landscapes")) {
			tops = Constants.TOP_LANDSCAPES;
			news = Constants.NEWS_LANDSCAPES;
		} else if (Constants.CATEGORY_SELECTED.equals("Piscinas") || Constants.CATEGORY_SELECTED.equals("Pools")) {
			tops = Constants.TOP_POOLS;
			news = Constants.NEWS_POOLS;
		} else if (Constants.CATEGORY_SELECTED.equals("Playas") || Constants.CATEGORY_SELECTED.equals("Beachs")) {
			tops = Constants.TOP_BEACHS;
			news = Constants.NEWS_BEACHS;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Re-inflating the layout replaces every view. So references, listeners, animations and the
	 * banner are all set up again, and the current picture is reloaded. Before parseTask has wired
	 * the views, or when the category has no pictures, only the layout is re-inflated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_category);
		if (pictureLayout != null) {
			setUpView();
			setUpPublish();
		}
	}

	private void setUpView() {
		swipe = new ActivitySwipeDetector(this);
		headerText = findViewById(R.id.category_layout_header);
		image = findViewById(R.id.category_image_view);
		top = findViewById(R.id.category_layout_top);
		newPicture = findViewById(R.id.category_layout_new);
		leftButton = findViewById(R.id.category_left_button);
		rightButton = findViewById(R.id.category_right_button);
		middleButton = findViewById(R.id.category_middle_button);
		shareButton = findViewById(R.id.category_share_layout);
		wallpaperButton = findViewById(R.id.category_wallpaper_layout);
		saveButton = findViewById(R.id.category_save_layout);
		pictureLayout = findViewById(R.id.category_picture_layout);
		parentLayout = findViewById(R.id.category_parent_layout);
		bottomLayout = findViewById(R.id.category_bottom_layout);
		topLayout = findViewById(R.id.category_top_layout);

		setUpListener(true);
		
		slideRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        slideLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
        
        // Slide-left plays when leaving a picture. Its start detaches all input so no second
        // change can begin mid-transition, and its end loads the picture at the already updated
        // currentIndex.
        slideLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				setUpListener(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				loadPicture();
				
				// Every ninth picture change shows an interstitial
				if (count % 9 == 0) {
					// count starts at 1 and grows once per change, so the first interstitial comes
					// on the eighth change (count 9), then on count 18, 27 and so on.
					setUpInterstitial(Constants.MY_AD_INTERSTITIAL_UNIT_ID);
				}
			}
		});
		
		// Slide-right plays when a picture enters: it makes the picture layout visible and, at its
		// end, reattaches the listeners removed by slide-left.
		slideRightAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				pictureLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setUpListener(true);
			}
		});
		
		loadPicture();
	}
	
	/**
	 * Switches all input together: the click listener on the six buttons and the swipe detector on
	 * the three layouts are either all on or all off.
	 */
	private void setUpListener(boolean attach) {
		if (attach) {
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			middleButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			wallpaperButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			
			parentLayout.setOnTouchListener(swipe);
			bottomLayout.setOnTouchListener(swipe);
			topLayout.setOnTouchListener(swipe);
		} else {
			leftButton.setOnClickListener(null);
			rightButton.setOnClickListener(null);
			middleButton.setOnClickListener(null);
			shareButton.setOnClickListener(null);
			wallpaperButton.setOnClickListener(null);
			saveButton.setOnClickListener(null);
			
			parentLayout.setOnTouchListener(null);
			bottomLayout.setOnTouchListener(null);
			topLayout.setOnTouchListener(null);
		}
	}

	private void loadPicture() {
		// Requires a non-empty pictures list; setUpView is only reached when parsing found at
		// least one picture.
		Picture picture = pictures.get(currentIndex);
		
		// getDisplayLanguage names the default language in that language itself, so only a Spanish
		// default locale shows the Spanish name.
		if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("español")) {
			headerText.setText(picture.getSpanishName());
		} else {
			headerText.setText(picture.getEnglishName());
		}
		
		
		// With tops 4 and news 3, indices 0 to 3 show the top badge, 4 to 6 the new badge, and 7
		// onward neither.
		if (currentIndex < tops) {
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
		
		if (currentIndex >= tops && currentIndex < (tops + news)) {
			newPicture.setVisibility(View.VISIBLE);
		} else {
			newPicture.setVisibility(View.GONE);
		}

		String path = "drawable/" + picture.getPath();
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws.
		currentIdentifier = getResources()
				.getIdentifier(path, null, getPackageName());
		image.setImageDrawable(getResources().getDrawable(currentIdentifier));
		// Starting slide-right here is what ends every picture change by reattaching the
		// listeners.
		pictureLayout.startAnimation(slideRightAnimation);
	}

	/**
	 * Parse XML with Pictures data
	 */
	private void parseXML() {
		// Rebuilt on each call and filled on the background thread before onPostExecute reads it.
		pictures = new ArrayList<Picture>();
		try (InputStream is = getResources().openRawResource(R.raw.pictures)) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(is));
			doc.getDocumentElement().normalize();
			// Categories are scanned in document order, and the outer loop stops at the first one
			// that added any picture, so later matches are ignored.
			NodeList nodeList = doc.getElementsByTagName("category");
			for (int i = 0; i < nodeList.getLength(); i++) {
				if (pictures.size() != 0) {
					break;
				}
				Node item = nodeList.item(i);

				NodeList properties = item.getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					// An id that does not contain the selected name ends the scan of this
					// category's children, but only pictures that come after the id are skipped
					// this way. Because the match uses contains, a selection that is only part of
					// the id text also matches.
					if (property.getNodeName().equals("id")) {
						if (!property.getFirstChild().getNodeValue()
								.contains(Constants.CATEGORY_SELECTED)) {
							break;
						}
					}

					// Obtain Pictures
					if (property.getNodeName().equals("pictures")) {
						parseItem(property.getChildNodes());
					}
				}
			}

		} catch (Exception e) {
			// Any exception ends the parse with only a stack trace; pictures added before it stay,
			// and an empty list leads onPostExecute to the unavailable toast.
			e.printStackTrace();
		}
	}

	/**
	 * Fill object, for each node, with its values
	 * @param properties
	 */
	private void parseItem(NodeList properties) {
		// The children include whitespace text nodes as well as picture elements; text nodes have
		// no named children, so both names stay empty and the check below drops them.
		for (int i = 0; i < properties.getLength(); i++) {
			Picture picture = new Picture();
			Node item = properties.item(i);

			NodeList values = item.getChildNodes();
			for (int j = 0; j < values.getLength(); j++) {
				Node itemValue = values.item(j);
				if (itemValue.getNodeName().equals("name-spanish")) {
					// An element with no text has no first child, so getFirstChild returns null
					// and this call throws, which ends the whole parse.
					picture.setSpanishName(itemValue.getFirstChild()
							.getNodeValue());
				} else if (itemValue.getNodeName().equals("path")) {
					picture.setPath(itemValue.getFirstChild().getNodeValue());
				} else if (itemValue.getNodeName().equals("name-english")) {
					picture.setEnglishName(itemValue.getFirstChild().getNodeValue());
				}
			}

			// If is empty, dont add to the List
			if (picture.getSpanishName().equals("") && picture.getEnglishName().equals("")) {
				
			} else {
				// Add picture to array list
				pictures.add(picture);
				Log.i("PICTURE", picture.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			handleBackPict();
		} else if (v == rightButton) {
			handleNextPict();
		} else if (v == shareButton) {
			Picture picture = pictures.get(currentIndex);
			// Passes the resource id resolved by the last loadPicture together with the current
			// picture's path.
			Dialog shareDialog = new ShareDialog(this, currentIdentifier, picture.getPath());
			shareDialog.show();
		} else if (v == wallpaperButton) {
			handleWallPaper();
		} else if (v == middleButton) {
			finish();
		} else if (v == saveButton) {
			handleSavePict();
		}
	}
	
	private void handleNextPict() {
		count++;
		// Wraps from the last picture to the first: with 5 pictures, index 4 goes to 0. The new
		// picture is drawn only when slide-left ends.
		if (currentIndex == (pictures.size() - 1)) {
			currentIndex = 0;
		} else {
			++currentIndex;
		}
		pictureLayout.startAnimation(slideLeftAnimation);
	}
	
	private void handleBackPict() {
		count++;
		// Wraps from the first picture to the last, e.g. index 0 goes to 4 with 5 pictures; going
		// back also uses the slide-left animation.
		if (currentIndex == 0) {
			currentIndex = (pictures.size() - 1);
		} else {
			--currentIndex;
		}
		pictureLayout.startAnimation(slideLeftAnimation);
	}
	
	private void handleWallPaper() {
		AlertDialog dialog = new AlertDialog.Builder(CategoryActivity.this)
				.setCancelable(true)
				.setMessage(getString(R.string.text_pregunta_fondo))
				.setPositiveButton(
						getString(R.string.text_pregunta_si),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								new setWallpaperTask()
										.execute();
							}
						})
				.setNegativeButton(
						getString(R.string.text_pregunta_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dialog.show();
	}
	
	private void handleSavePict() {
		new savePictureTask().execute();
	}

	/**
	 * Parse Pictures class
	 *
	 */
	private class parseTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the main thread after parsing; without pictures the views are never wired, which
		 * leaves pictureLayout null for onConfigurationChanged to test.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i(Constants.CATEGORY_SELECTED, "FOTOS DISPONIBLES: " + pictures.size());
			if (pictures.size() != 0) {
				setUpView();
				setUpPublish();
			} else {
				Toast.makeText(CategoryActivity.this, getString(R.string.toast_no_disponible), Toast.LENGTH_LONG).show();
			}
			loading.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// loading is shared by all three tasks: each onPreExecute replaces it with a new
			// dialog, and each onPostExecute dismisses the one it holds at that time.
			loading = new ProgressDialog(CategoryActivity.this);
			loading.setTitle(getString(R.string.text_cargando));
			loading.setMessage(getString(R.string.text_cargando));
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			parseXML();
			return null;
		}
	}
	
	/**
	 * Save picture in phone
	 *
	 */
	private class savePictureTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean saved) {
			super.onPostExecute(saved);
			loading.dismiss();
			Toast.makeText(CategoryActivity.this, getString(saved ? R.string.toast_guardada : R.string.toast_no_guardada), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new ProgressDialog(CategoryActivity.this);
			loading.setTitle(getString(R.string.text_guardando));
			loading.setMessage(getString(R.string.text_guardando));
			loading.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The bitmap comes from the id resolved when the picture was last shown, while the
				// file name comes from the current picture's name.
				Bitmap image = BitmapFactory.decodeResource(CategoryActivity.this.getResources(), currentIdentifier);
				Picture picture = pictures.get(currentIndex);
				String path = Environment.getExternalStorageDirectory().toString();
				FileOutputStream fOut = null;
				// The folder sits at the top of external storage and is created on first save; if
				// it cannot be created, opening the file below throws and the task returns false.
				File file = new File(path, "Nature Pictures");
			    if (!file.exists()) {
			    	file.mkdir();
			    }
				
			    File pictureFile;
				// Same language test as loadPicture but case-sensitive; the localized name plus
				// .png becomes the file name, and an existing file with that name is overwritten.
				if (Locale.getDefault().getDisplayLanguage().equals("español")) {
					pictureFile = new File(path + "/Nature Pictures", picture.getSpanishName() + ".png");
				} else {
					pictureFile = new File(path + "/Nature Pictures", picture.getEnglishName() + ".png");
				}
				fOut = new FileOutputStream(pictureFile);
				try {
					// PNG is lossless, so the quality argument of 100 has no effect; the finally
					// block closes the stream even when compress or flush throws.
					image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
				} finally {
					fOut.close();
				}
			} catch (Exception e) {
				// Any exception is printed, and the task reports that nothing was saved.
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	

	/**
	 * Set picture as wall paper
	 *
	 */
	private class setWallpaperTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean changed) {
			super.onPostExecute(changed);
			loading.dismiss();
			Toast.makeText(CategoryActivity.this, getString(changed ? R.string.toast_cambiado_fondo : R.string.toast_no_cambiado_fondo), Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new ProgressDialog(CategoryActivity.this);
			loading.setTitle(getString(R.string.text_fondo));
			loading.setMessage(getString(R.string.text_guardando));
			loading.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(CategoryActivity.this);
			// The resource id is resolved again from the path rather than taken from
			// currentIdentifier.
			Picture picture = pictures.get(currentIndex);
			String path = "drawable/" + picture.getPath();
			int identifier = getResources().getIdentifier(path, null, getPackageName());
			try {
				// setResource decodes the drawable and installs it as the system wallpaper; only
				// an IOException is turned into false.
				wallpaperManager.setResource(identifier);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	@Override
	public void top2bottom(View v) {
	}

	@Override
	public void left2right(View v) {
		// A left-to-right swipe goes forward and a right-to-left swipe goes back, while vertical
		// swipes do nothing.
		handleNextPict();
	}

	@Override
	public void right2left(View v) {
		handleBackPict();
	}

	@Override
	public void bottom2top(View v) {
	}
}
