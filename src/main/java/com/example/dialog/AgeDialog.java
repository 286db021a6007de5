/*
 * Shows a titled picker dialog whose single wheel lists ten year-count labels, and remembers the
 * label at the wheel's current position in the cartype field. onCreate inflates the shared picker
 * layout, fills the wheel through NumberAdapter and stores the starting label through formatData.
 * It then hooks the selection listener, which overwrites that label on every later selection. The
 * caller's confirm listener can read the choice through getCartype. The cancel button runs the
 * caller's cancel listener, or just dismisses the dialog when that listener is null.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.util.TosAdapterView;
import com.example.util.TosGallery;
import com.example.util.Utils;
import com.example.util.WheelView;
import com.example.xueche.R;

public class AgeDialog extends Dialog {

	private Context context;
	private TextView tv_body, tv_title;
	private String cartype;
	private Button btn_yes, btn_no;
	private View.OnClickListener onClickListener;
	private View.OnClickListener QuXiaoonClickListener;
	private String title;

	String[] mData = { "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年","10年以上" };

	WheelView mWheel1 = null;
	View mDecorView = null;

	public AgeDialog(Context context, int theme,
			View.OnClickListener onClickListener,
			View.OnClickListener QuXiaoonClickListener, String title) {
		super(context, theme);
		this.context = context;
		this.onClickListener = onClickListener;
		this.QuXiaoonClickListener = QuXiaoonClickListener;
		this.title = title;
	}

	/**
	 * Uses the wheel's selected index directly as an index into mData, so it must fall in 0..9;
	 * for example, position 9 stores the last label. It needs mWheel1 to be set, so it only works
	 * from onCreate onward.
	 */
	private void formatData() {
		int pos1 = mWheel1.getSelectedItemPosition();
		String text = mData[pos1];
		setCarType(text);
	}

	/**
	 * Ignores the position argument and asks the wheel again through formatData, so the stored
	 * label always matches the wheel's own selection.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			formatData();
		}

		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartype_dialog);
		btn_yes = (Button) findViewById(R.id.btn_exit_yes);
		btn_no = (Button) findViewById(R.id.btn_exit_no);
		btn_yes.setOnClickListener(onClickListener);
		mWheel1 = (WheelView) findViewById(R.id.wheel1);
		// Passes false here, the same value used by the car and seat-count pickers.
		mWheel1.setScrollCycle(false);
		mWheel1.setAdapter(new NumberAdapter());
		mWheel1.setOnItemSelectedListener(mListener);
		// Stores the starting label right after the adapter is attached, so getCartype already has
		// a value if the user confirms without moving the wheel.
		formatData();
		mDecorView = getWindow().getDecorView();
		// A null cancel listener falls back to a plain dismiss.
		if (QuXiaoonClickListener != null) {
			btn_no.setOnClickListener(QuXiaoonClickListener);
		} else {
			btn_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// init dereferences tv_title, so it must run after the lookup above; calling it before
		// onCreate would throw.
		init();
	}

	public void setBody(String body) {
		if (tv_body != null) {
			tv_body.setText(body);
		}
	}

	public void setCarType(String cartype) {
		this.cartype = cartype;
	}

	public String getCartype() {
		return cartype;
	}

	public void init() {
		tv_title.setText(title);
	}

	private class NumberAdapter extends BaseAdapter {

		int mHeight = 50;

		public NumberAdapter() {
			mHeight = (int) Utils.dpToPixel(getContext(), mHeight);
		}

		public int getCount() {
			// Ten rows, one per label; the null check would give an empty wheel instead of
			// throwing.
			return mData != null ? mData.length : 0;
		}

		/**
		 * formatData reads mData by position, so this null item never reaches the stored label.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;

			if (convertView == null) {
				convertView = new TextView(getContext());
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}

			String text = mData[position];

			// A recycled view arrives already styled, so only its text is replaced.
			if (txtView == null) {
				txtView = (TextView) convertView;
			}

			txtView.setText(text);

			return convertView;

		}

	}

}
