/*
 * Gives a grid one ImageView per file name in the "Frames" asset folder, and has the shared
 * ImageLoader singleton load each picture into its cell with the options passed in. The
 * constructor makes sure that singleton is initialised before any getView call runs displayImage.
 */
package com.dordatra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One cell a frame name, each an image that Universal Image Loader fills from the "Frames" asset
 * folder.
 */
public class GridAdapter extends BaseAdapter {

	private Activity activity;
	private String[] items;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public GridAdapter(Activity activity, String[] items, DisplayImageOptions options) {
		this.activity = activity;
		this.items = items;
		this.options = options;
		// The check leaves in place any configuration that other code has already set. Without it,
		// the default configuration is used.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different frame if the array's order
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every view this adapter hands out is an ImageView, so a recycled convertView always
		// casts. The grid passes null when it has nothing to reuse.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			// Width fills the column; height is a fixed 240 pixels.
			imageView.setLayoutParams(new GridView.LayoutParams(
					GridView.LayoutParams.MATCH_PARENT, 240));
		}
		imageLoader.displayImage("assets://Frames/" + items[position], imageView, options);
		return imageView;
	}

}
