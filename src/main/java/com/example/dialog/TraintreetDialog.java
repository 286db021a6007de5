/*
 * A dialog with a title, confirm and cancel buttons, and a cyclic wheel listing the entries of
 * mData. Whenever the wheel's selection changes, mListener calls formatData. formatData copies the
 * text at the selected position into cartype, and getCartype returns it, typically from inside the
 * caller's confirm listener. onCreate also calls formatData once after the adapter is set, so
 * cartype holds a value before any scroll. Cancel uses the caller's listener, or one that only
 * dismisses.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.util.TosAdapterView;
import com.example.util.TosGallery;
import com.example.util.Utils;
import com.example.util.WheelView;
import com.example.xueche.R;

public class TraintreetDialog extends Dialog {
	private Context context;

	private Button btn_yes, btn_no;
	private String title;
	private TextView tv_title, tv_body;
	private View.OnClickListener onClickListener, QuXiaoonClickListener;
	private String cartype;
	/**
	 * The wheel's entries. Both the adapter's row count and formatData's lookup index into this
	 * array.
	 */
	String[] mData = {"网络广告", "商务经理推广", "教练介绍", "其它"};
	WheelView mWheel1 = null;
	View mDecorView=null;
	/**
	 * 滚轮选中项变化时更新所选内容
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener()
	{
		// The passed position and view are ignored. formatData re-reads the wheel's own selected
		// position.
		public void onItemSelected(
				TosAdapterView<?> parent, View view, int position, long id)
		{
			formatData();
		}

		public void onNothingSelected(TosAdapterView<?> parent)
		{
		}
	};

	public TraintreetDialog(Context context, int theme, View.OnClickListener onClickListener, View.OnClickListener QuXiaoonClickListener, String title) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
	}
	private void formatData()
	{
		// mData is indexed directly with this position, so it must lie between 0 and mData.length
		// - 1. Otherwise the lookup throws ArrayIndexOutOfBoundsException.
		int pos1 = mWheel1.getSelectedItemPosition();
		String text =  mData[pos1];
		setCarType(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cartype_dialog);

		btn_yes = (Button) this.findViewById(R.id.btn_exit_yes);
		btn_no = (Button) this.findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);

		mWheel1 = (WheelView)findViewById(R.id.wheel1);
		mWheel1.setScrollCycle(true);
		mWheel1.setAdapter(new NumberAdapter());
		mWheel1.setOnItemSelectedListener(mListener);
		// Seeds cartype from the wheel's current position. getCartype then has a value even if the
		// user confirms without moving the wheel.
		formatData();

		mDecorView=getWindow().getDecorView();

		// A null cancel listener falls back to one that only dismisses.
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// init needs tv_title, so it runs after the lookup.
		init();
	}

	/**
	 * 设置体模块
	 */
	public void setBody(String body) {
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}

	/**
	 * Public, so a caller can overwrite the value. The next selection change replaces it again.
	 */
	public void setCarType(String cartype) {
		this.cartype= cartype;
	}

	public String getCartype() {
		return cartype;
	}

	public void init() {
		tv_title.setText(title);
	}
	/**
	 * @descriptions wheel适配器
	 */
	private class NumberAdapter extends BaseAdapter
	{
		int mHeight = 50;

		public NumberAdapter()
		{
			// Converted once here from 50 through Utils.dpToPixel; every row uses the result as
			// its height.
			mHeight = ( int ) Utils.dpToPixel(TraintreetDialog.this.getContext(), mHeight);
		}

		@Override
		public int getCount()
		{
			// A null mData gives an empty wheel instead of an exception.
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int arg0)
		{
			// Items are not exposed through the adapter. formatData reads mData by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView txtView = null;

			// A new row is built only when nothing is recycled. A recycled row keeps the height,
			// size, colour and gravity set here, and only its text is replaced below.
			if ( convertView == null )
			{
				convertView = new TextView(TraintreetDialog.this.getContext());
				convertView.setLayoutParams(new TosGallery.LayoutParams(LayoutParams.MATCH_PARENT, mHeight));

				txtView = ( TextView ) convertView;
				// Text size is 25 dip, scaled by density like the row height.
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}

			String text = mData[position];

			// For a recycled row, txtView is still null and is cast from convertView. This relies
			// on recycled rows being the TextViews created above.
			txtView = ( txtView == null ) ? ( TextView ) convertView : txtView;
			txtView.setText(text);

			return convertView;
		}
	}
}
