/*
 * Builds each list row for a Post. The row holds a title cut to a fixed length and rendered as
 * HTML, "now available" and "new" badges taken from the post's flags, and the first gallery
 * thumbnail loaded by Picasso into an image whose height is tied to the screen width.
 * PostClient.getImageUrl turns the thumbnail entry into a URL.
 */
package com.dalvovex.ellert.android.fragment.list;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.ellert.android.R;
import com.dalvovex.ellert.android.client.PostClient;
import com.dalvovex.ellert.android.model.Post;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PostAdapter extends ArrayAdapter<Post> {
    private final Activity context;
    private final List<Post> items;
    
    public PostAdapter(Activity context, List<Post> items) {
        super(context, R.layout.list_item2, items);
        this.context = context;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	View rowView = context.getLayoutInflater().inflate(R.layout.list_item2, null);
    	
    	TextView labelView = (TextView) rowView.findViewById(R.id.list_item_text);
        ImageView image = (ImageView) rowView.findViewById(R.id.list_item_image);
        ImageView nowAvailable = (ImageView) rowView.findViewById(R.id.list_item_nowavailable);
        ImageView isNew = (ImageView) rowView.findViewById(R.id.list_item_new);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-CondLight.ttf");
        labelView.setTypeface(font);
        
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
     
        // Image and container height are 70% of the screen width; on a 1080-pixel-wide display
        // that is 756 pixels, applied to both.
        int targetHeight = (int) (size.x * 0.7d);

		image.getLayoutParams().height = targetHeight;
		rowView.findViewById(R.id.container).getLayoutParams().height = targetHeight;

		Post newsItem = this.items.get(position);
        labelView.setText(Html.fromHtml(getStrippedTitle(newsItem.getTitle())));
        
        if (newsItem.isNowAvailable()) {
        	nowAvailable.setVisibility(View.VISIBLE);
        } else {
        	nowAvailable.setVisibility(View.GONE);
        }
        
        if (newsItem.isUnread()) {
        	isNew.setVisibility(View.VISIBLE);
        } else {
        	isNew.setVisibility(View.GONE);
        }

        Picasso picasso = Picasso.with(this.context);
        // Only the first thumbnail is used; with none, no load is started and the image stays
        // empty at its set height.
        if (!newsItem.getGalleryThumbs().isEmpty()) {
            picasso.load(PostClient.getImageUrl(newsItem.getGalleryThumbs().get(0))).into(image);
        }

        return rowView;
    }

	/**
	 * Titles over 75 characters keep their first 73 plus "...", so an 80-character title becomes
	 * 76 characters; a title of 75 or fewer is unchanged.
	 */
	private String getStrippedTitle(String title) {
		if (title.length() > 75) {
	        return title.substring(0, 73) + "...";
		}
		return title;
	}

}
