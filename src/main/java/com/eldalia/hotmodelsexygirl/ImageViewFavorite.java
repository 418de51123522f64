/*
 * Image view whose height follows its own measured width: square on extra-large screens and 4:3
 * tall elsewhere. Each constructor stores the screen check once, and onMeasure reuses that flag.
 */
package com.eldalia.hotmodelsexygirl;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.eldalia.util.Utils;

public class ImageViewFavorite extends AppCompatImageView {
	private boolean tablet = false;

	public ImageViewFavorite(Context context) {
		super(context);
		tablet = Utils.isXLargeScreen(context);
	}

	public ImageViewFavorite(Context context, AttributeSet attrs) {
		super(context, attrs);
		tablet = Utils.isXLargeScreen(context);
	}

	public ImageViewFavorite(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		tablet = Utils.isXLargeScreen(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after the normal measure pass; a width of 300 gives height 400 off-tablet, and
		// integer division rounds down.
		if (tablet)
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		else
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 4 / 3);
	}
}
