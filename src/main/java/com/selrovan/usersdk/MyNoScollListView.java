/*
 * Measures with the largest AT_MOST height a MeasureSpec holds, so ListView sizes itself to every
 * row.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list inside a ScrollView: as tall as all its rows, so it never scrolls itself. */
public class MyNoScollListView extends ListView {

	public MyNoScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size field has 30 bits, so the shift keeps the two mode bits clear.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
