package com.example.sortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * One column of the province / city / district lists.
 */
public class MultiListView extends ListView {

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
