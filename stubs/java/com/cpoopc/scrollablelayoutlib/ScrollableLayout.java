package com.cpoopc.scrollablelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Small replacement for the ScrollableLayout library widget (com.cpoopc, not served by any
 * registry): a vertical LinearLayout whose first child is a header that vertical drags scroll
 * away; once it is hidden, the current container's view (see ScrollableHelper) scrolls.
 */
public class ScrollableLayout extends LinearLayout {

	private final ScrollableHelper helper = new ScrollableHelper();
	private final int touchSlop;
	private int maxY;
	private float downX, downY, lastY;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content below the header gets the full height, so it fills the view once the header is hidden.
		measureChildWithMargins(getChildAt(0), widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
		maxY = getChildAt(0).getMeasuredHeight();
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				lastY = ev.getY();
				// Up: while the header shows. Down: while it is partly hidden and the list is at its top.
				return dy < 0 ? getScrollY() < maxY : getScrollY() > 0 && helper.isTop();
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int y = getScrollY() + (int) (lastY - ev.getY());
			scrollTo(0, Math.max(0, Math.min(maxY, y)));
		}
		lastY = ev.getY();
		return true;
	}
}
