/*
 * An image view whose height is set from its own measured width. The extra-large-screen check runs
 * once in each constructor and is kept in a field, so every measure pass after that uses the same
 * ratio.
 */
package com.eldalia.hotmodelsexygirl;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.eldalia.util.Utils;

public class SquareImageView extends AppCompatImageView {
	private boolean tablet = false;
	public SquareImageView(Context context) {
	    super(context);
	    tablet = Utils.isXLargeScreen(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    tablet = Utils.isXLargeScreen(context);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    tablet = Utils.isXLargeScreen(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The parent measures first, so getMeasuredWidth holds the width chosen under the given
	    // spec; only the height is replaced.
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // Square on tablets, 3:4 portrait on phones
	    if(tablet){
	    	setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	    }else{
	    	// The multiply happens before the integer divide: a width of 301 gives 1204 / 3 = 401,
	    	// truncated.
	    	setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()*4/3);
	    }
	    
	}

}
