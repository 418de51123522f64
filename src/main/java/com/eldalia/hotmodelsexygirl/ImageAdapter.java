package com.eldalia.hotmodelsexygirl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One thumbnail per ImageItem, for the grids of MainActivity, FavoriteActivity (as
 * ImageViewFavorite) and DownloadedActivitiy.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ImageItem> mItems;
	private final boolean mFavorite;

	public ImageAdapter(Context context, ArrayList<ImageItem> items, boolean favorite) {
		mContext = context;
		mItems = items;
		mFavorite = favorite;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null)
			image = mFavorite ? new ImageViewFavorite(mContext)
					: (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_view, parent, false);
		Picasso.with(mContext).load(mItems.get(position).getUrlThumb()).fit().centerCrop().into(image);
		return image;
	}
}
