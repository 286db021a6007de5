
	// Added by this project's build to the served PullToRefreshListView, which lacks it
	// (the build appends this file before the class's closing brace): shows the two lines (char 10 is the line break: the build patch keeps no backslashes) as the list's empty view.
	public void setEmptyText(String title, String subtitle) {
		android.widget.TextView empty = new android.widget.TextView(getContext());
		empty.setGravity(android.view.Gravity.CENTER);
		empty.setText(subtitle == null || subtitle.length() == 0 ? title : title + (char) 10 + subtitle);
		setEmptyView(empty);
	}

