/*
 * Turns an array of category labels into list rows, one row per entry, with the position as item
 * id. getView reuses rows through a ViewHolder stored in the row tag. It matches each label
 * against a Spanish and an English spelling to pick the row's picture, and fills the total and
 * new-picture counts from static Constants fields.
 */
package awesome.funnypictures.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import awesome.funnypictures.R;
import awesome.funnypictures.util.Constants;

public class CategoriesAdapter extends BaseAdapter {

	/**
	 * Caches a row's four child views in its tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
	    TextView text;
	    ImageView picture;
	    TextView totalNumber;
	    TextView newsNumber;
	}
	
	/**
	 * Read directly by getCount and getView, so its length fixes the number of rows.
	 */
	private String[] data;
	private LayoutInflater inflater = null;
	/**
	 * Kept so getView can reach resources for the row pictures.
	 */
	private Context context;

	public CategoriesAdapter(Context context, String[] strings) {
		this.data = strings;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.data.length;
	}

	@Override
	public String getItem(int position) {
		return this.data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		// A null convertView means no row can be reused, so one is inflated and its holder built;
		// otherwise the holder stored in the tag is taken back.
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.list_item, null);
	        holder = new ViewHolder();
	        holder.text = convertView.findViewById(R.id.list_item_text);
	        holder.picture = convertView.findViewById(R.id.list_item_pict);
	        holder.totalNumber = convertView.findViewById(R.id.list_item_total_number);
	        holder.newsNumber = convertView.findViewById(R.id.list_item_news_number);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }

		String category = data[position];
	    
		holder.text.setText(category);
		// Reset on every bind because the best-pictures branch hides it, and a reused row would
		// otherwise stay hidden.
		holder.totalNumber.setVisibility(View.VISIBLE);
		// Best pictures shows only its icon, with both counts hidden. Every other matched category
		// shows its total, and shows its new count only when that count is above zero.
		if(category.equals("Mejores fotos") ||
				category.equals("Best pictures")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.top10));
			holder.totalNumber.setVisibility(View.INVISIBLE);
			holder.newsNumber.setVisibility(View.INVISIBLE);
		}else if(category.equals("Auroras") ||
				category.equals("Aurora borealis")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.auroras));
			holder.totalNumber.setText(Constants.TOTAL_AURORAS+"");
			// For example, NEWS_AURORAS of 3 shows "(+3)", while 0 hides the label.
			if(Constants.NEWS_AURORAS>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_AURORAS+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Animales") ||
				category.equals("Animals")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.animales));
			holder.totalNumber.setText(Constants.TOTAL_ANIMALS+"");
			if(Constants.NEWS_ANIMALS>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_ANIMALS+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Paisajes") ||
				category.equals("Landscapes")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.paisajes));
			holder.totalNumber.setText(Constants.TOTAL_LANDSCAPES+"");
			if(Constants.NEWS_LANDSCAPES>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_LANDSCAPES+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Piscinas") ||
				category.equals("Pools")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.piscinas));
			holder.totalNumber.setText(Constants.TOTAL_POOLS+"");
			if(Constants.NEWS_POOLS>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_POOLS+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Ciudades") ||
				category.equals("Cities")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.ciudades));
			holder.totalNumber.setText(Constants.TOTAL_CITIES+"");
			if(Constants.NEWS_CITIES>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_CITIES+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Casas de ensue\u00f1o") ||
				category.equals("Dream homes")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.casasdeensueno));
			holder.totalNumber.setText(Constants.TOTAL_DREAM_HOMES+"");
			if(Constants.NEWS_DREAM_HOMES>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_DREAM_HOMES+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}else if(category.equals("Playas") ||
				category.equals("Beachs")){
			holder.picture.setImageDrawable(context.getResources().getDrawable(R.drawable.playas));
			holder.totalNumber.setText(Constants.TOTAL_BEACHS+"");
			if(Constants.NEWS_BEACHS>0){
				holder.newsNumber.setVisibility(View.VISIBLE);
				holder.newsNumber.setText("(+"+ Constants.NEWS_BEACHS+")");
			}else{
				holder.newsNumber.setVisibility(View.INVISIBLE);
			}
		}
		
		// A label matching none of the branches gets its text and a visible total. Its picture,
		// total text and new count keep whatever the reused row last held.
		return convertView;
	}
}
