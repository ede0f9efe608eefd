/*
 * Shared static values: the ad unit ids used by the banner and interstitial setup, the category
 * name that CategoryActivity reads, and per-category counts that decide which leading pictures get
 * the top and new badges.
 */
package awesome.funnypictures.util;

public class Constants {
	
	public static final String MY_AD_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String MY_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	
	public static final String MY_TRACKER_ID = "YOUR_TRACKER_ID";

	/**
	 * Compared exactly against Spanish and English category names, and by substring against each
	 * category id in the pictures XML.
	 */
	public static String CATEGORY_SELECTED = "";
	
	/**
	 * Per category, the first TOP pictures get the top badge and the next NEWS pictures get the
	 * new badge.
	 */
	public static int TOP_BEST = 10;
	public static int TOP_ANIMALS = 4;
	public static int TOP_AURORAS = 1;
	public static int TOP_BEACHS = 2;
	public static int TOP_CITIES = 0;
	public static int TOP_LANDSCAPES = 3;
	public static int TOP_DREAM_HOMES = 0;
	public static int TOP_POOLS = 0;
	
	public static int NEWS_BEST = 0;
	public static int NEWS_ANIMALS = 3;
	public static int NEWS_AURORAS = 0;
	public static int NEWS_BEACHS = 2;
	public static int NEWS_CITIES = 2;
	public static int NEWS_LANDSCAPES = 2;
	public static int NEWS_DREAM_HOMES = 0;
	public static int NEWS_POOLS = 0;
	
	public static int TOTAL_BEST = 10;
	public static int TOTAL_ANIMALS = 32;
	public static int TOTAL_AURORAS = 14;
	public static int TOTAL_BEACHS = 20;
	public static int TOTAL_CITIES = 19;
	public static int TOTAL_LANDSCAPES = 27;
	public static int TOTAL_DREAM_HOMES = 13;
	public static int TOTAL_POOLS = 14;
}
