/*
 * Runs itself as the Runnable posted when a listener is set, for the first refresh; a pull counts
 * only if it starts with the first row visible and ends on finger lift.
 */
package com.selrovan.usersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A pull-to-refresh list: its listener is told once the list is shown, and again whenever the user
 * pulls it down by more than 60 dp while its first row is at the top.
 */
public class ZCListView extends ListView implements Runnable {
	private OnRefreshListener listener;
	/**
	 * -1 marks a press that did not start at the top, so its lift never refreshes.
	 */
	private float downY = -1;

	public ZCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
		post(this);
	}

	public void run() {
		listener.onRefresh();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && listener != null
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			// For example at density 2 the threshold is 120 px, so a lift 130 px below the press
			// refreshes.
			listener.onRefresh();
		}
		// The event still goes to ListView, so normal scrolling and taps keep working.
		return super.onTouchEvent(ev);
	}
}
