package com.cpoopc.scrollablelayoutlib;

import android.view.View;

/**
 * Part of the small replacement for the ScrollableLayout library (com.cpoopc, not served by any
 * registry): holds the container whose view gets the scroll once the header is hidden.
 */
public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer container;

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		this.container = container;
	}

	/** True when the current container's view is scrolled to its top (or there is none). */
	boolean isTop() {
		View view = container == null ? null : container.getScrollableView();
		return view == null || !view.canScrollVertically(-1);
	}
}
