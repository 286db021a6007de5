/*
 * Binds Comment records to list rows showing a star bar, a masked commenter name, the content and
 * the date part of the creation time. getView reuses rows through a ViewHolder tag and rebuilds
 * the star bar on every bind with addAsyncImageView, which uses the activity kept by the
 * constructor to create its ImageViews.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mode.Comment;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<Comment> list = new ArrayList<Comment>();
	private LayoutInflater layoutInflater;
	private Activity activity;


	public CommentAdapter(Activity activity, List<Comment> list) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final Comment comment = list.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_comment, null);
			viewHolder.item_comment_bar = (LinearLayout) convertView.findViewById(R.id.item_comment_bar);
			viewHolder.item_comment_name = (TextView) convertView.findViewById(R.id.item_comment_name);
			viewHolder.item_comment_content = (TextView) convertView.findViewById(R.id.item_comment_content);
			viewHolder.item_comment_time = (TextView) convertView.findViewById(R.id.item_comment_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still holds the previous comment's stars, so they are removed before the
		// new ones are added.
		viewHolder.item_comment_bar.removeAllViews();
		addAsyncImageView(viewHolder.item_comment_bar, comment.getCommentLevel());
		// Shows the first three characters followed by eight asterisks; a name shorter than three
		// characters makes substring throw StringIndexOutOfBoundsException.
		viewHolder.item_comment_name.setText(comment.getCommentname().substring(0,3)+"********");
		viewHolder.item_comment_content.setText(comment.getContent()+"");
		// Keeps only the text before the first space, so a time like "yyyy-MM-dd HH:mm:ss" shows
		// "yyyy-MM-dd", and a time with no space is shown whole.
		String strs[]=comment.getCreateTime().split(" ");
		viewHolder.item_comment_time.setText(strs[0]+"");
		
		// (int)(.8*255) = 204 alpha for the content, and (int)(.5*255) = 127 for the name and
		// time.
		viewHolder.item_comment_content.setTextColor(Color.argb((int)(.8*255), 0, 0, 0));
		viewHolder.item_comment_name.setTextColor(Color.argb((int)(.5*255), 0, 0, 0));
		viewHolder.item_comment_time.setTextColor(Color.argb((int)(.5*255), 0, 0, 0));
		
		return convertView;
	}

	/**
	 * Appends one 40x40 pixel star ImageView per point of scorll, capped at five: scorll 3 adds
	 * three and 7 adds five. Zero or negative adds none, because the loop breaks at the first
	 * index not below scorll. The layout is not cleared here, so the caller empties it first.
	 */
	public void addAsyncImageView(LinearLayout layout_stars,int scorll) {
	
		LinearLayout.LayoutParams params;
		for (int i = 0; i < 5; i++) {
			ImageView iamge = new ImageView(activity);
			if (i < scorll) {
				iamge.setImageResource(R.drawable.main_stars);
				params = new LinearLayout.LayoutParams(40, 40);
				iamge.setLayoutParams(params);
				layout_stars.addView(iamge);
			} else {
				break;
			}
		}
	}


	class ViewHolder {
		LinearLayout item_comment_bar;
		TextView  item_comment_name;
		TextView  item_comment_content;
		TextView  item_comment_time;
	}
}
