/*
 * Places only the adapter rows that fall inside the view, positioned from the offset mScrollY, and
 * rebuilds them whenever that offset changes. A drag moves the offset directly; on release the
 * Scroller flings or eases to a whole row, and computeScroll feeds each frame through
 * scrollRowsTo, which clamps, relays out and reports the centred row to selectionChanged. With
 * cycling on, rows past either end wrap to adapter positions.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of adapter rows with the selected row in the middle. A drag or fling moves the
 * rows and the row that ends up in the middle becomes the selection.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private static final int VISIBLE_ROWS = 5;

	protected int mItemHeight;
	private boolean mScrollCycle;
	private float mScrollY; // selected row index times mItemHeight, between rows while moving
	private float mLastY;
	private View mCentreView;
	private VelocityTracker mVelocityTracker;
	private final Scroller mScroller;
	private final int mMinFling;
	private final List<View> mRecycled = new ArrayList<View>();

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * Resetting mItemHeight makes the next measure take the row height from the new adapter's
	 * first row.
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mScroller.forceFinished(true);
		mScrollY = 0;
		mSelectedPosition = 0;
		mItemHeight = 0;
		requestLayout();
	}

	/**
	 * true: the rows go round, so the first row follows the last one.
	 */
	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * Wraps any row index, negative included, into 0..count-1: count 5 maps -1 to 4 and 7 to 2;
	 * count 0 would divide by zero, which every caller rules out first.
	 */
	private int position(int row) {
		int count = getCount();
		return (row % count + count) % count;
	}

	private void measureRow(View row, int width) {
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		// A positive height in the row's layout params is enforced exactly; otherwise the row
		// sizes itself.
		int height = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		row.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The row height is taken once from adapter row 0, at least 1 pixel, and that view is
		// handed on to layoutRows for reuse.
		if (mItemHeight == 0 && getCount() > 0) {
			View row = mAdapter.getView(0, null, this);
			measureRow(row, width);
			mItemHeight = Math.max(1, row.getMeasuredHeight());
			mRecycled.add(row);
		}
		setMeasuredDimension(width, resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRows();
	}

	/**
	 * Puts a row view at every row place that shows, reusing the old row views.
	 */
	private void layoutRows() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		// All rows are detached and rebuilt from the recycled views; views left unused are dropped
		// at the end.
		removeAllViewsInLayout();
		mCentreView = null;
		int count = getCount();
		if (count > 0 && mItemHeight > 0) {
			int centre = getHeight() / 2;
			// Height 500, row height 100, mScrollY 200: centre 250, selected row 2, rows -2 to 6
			// visited, and row 2's top is 250 + 200 - 200 - 50 = 200, so it spans 200 to 300
			// around the centre.
			int selected = Math.round(mScrollY / mItemHeight);
			int first = (int) Math.floor((mScrollY - centre) / mItemHeight) - 1;
			int last = (int) Math.ceil((mScrollY + centre) / mItemHeight) + 1;
			for (int k = first; k <= last; k++) {
				// Without cycling, indexes outside the adapter stay empty.
				if (!mScrollCycle && (k < 0 || k >= count)) {
					continue;
				}
				View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
				View row = mAdapter.getView(position(k), convert, this);
				ViewGroup.LayoutParams lp = row.getLayoutParams();
				addViewInLayout(row, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
				measureRow(row, getWidth());
				int top = Math.round(centre + k * mItemHeight - mScrollY - mItemHeight / 2f);
				row.layout(0, top, getWidth(), top + mItemHeight);
				if (k == selected) {
					mCentreView = row;
				}
			}
		}
		mRecycled.clear();
		invalidate();
	}

	private void scrollRowsTo(float y) {
		int count = getCount();
		if (count == 0 || mItemHeight == 0) {
			return;
		}
		if (!mScrollCycle) {
			// Clamps so the first or last row can reach the centre but not pass it.
			y = Math.max(0, Math.min(y, (count - 1) * mItemHeight));
		}
		mScrollY = y;
		layoutRows();
		// Runs after layoutRows so mCentreView is the row just placed; selectionChanged only
		// notifies on a new position.
		selectionChanged(position(Math.round(y / mItemHeight)), mCentreView);
	}

	private int nearestRowY(float y) {
		// Snaps to a whole row: with row height 100, 149 gives 100 and 150 gives 200.
		return Math.round(y / mItemHeight) * mItemHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0 || mItemHeight == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollRowsTo(mScrollY + mLastY - event.getY());
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int start = Math.round(mScrollY);
			if (Math.abs(velocity) > mMinFling) {
				int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
				// Negated because a downward finger lowers the offset; the cycling bounds of
				// Integer.MAX_VALUE / 2 either way leave it practically unlimited, and the end
				// point is then snapped to a row.
				mScroller.fling(0, start, 0, -velocity, 0, 0, mScrollCycle ? -max : 0, max);
				mScroller.setFinalY(nearestRowY(mScroller.getFinalY()));
			} else {
				mScroller.startScroll(0, start, 0, nearestRowY(mScrollY) - start);
			}
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame while the Scroller runs moves the rows to its current offset.
			scrollRowsTo(mScroller.getCurrY());
		}
	}
}
