/*
 * Lists the driving schools of the city chosen in SortActivity in a grid, sorted by the first
 * pinyin letter of each name. A letter side bar jumps through the grid, a text box filters it, and
 * the pick returns with result code 103. onCreate copies SortActivity.cityid and requests the
 * school list. A loading popup appears once the window is attached and closes when the reply or a
 * failure arrives. Only a successful reply calls initViews, which builds the sort letters,
 * adapter, side bar and filter. After a failed request only the back and other-school buttons
 * work.
 */
package com.example.sortlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.entity.DistrictEntity;
import com.example.entity.SchoolEntity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.LoadsPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 驾校 选择 Activity  **/
public class SchoolActivity extends BaseActivity
{

	private ClearEditText mClearEditText;					// 输入框

	private Button btn_next;					

	private LinearLayout image_back;

	private CharacterParser characterParser;				// 汉字解析器

	private List<DistrictEntity> list;						// 区县 实体类

	/**
	 * Empty until getSchoolListData replaces it with the parsed reply.
	 */
	private List<SchoolEntity> SourceDateList = new ArrayList<SchoolEntity>();				// 驾校数据

	private SchoolAdapter adapter;							//	排序 adapter

	/**
	 * Static, so every instance shares it; onCreate overwrites it from SortActivity.cityid.
	 */
	public static String cityid ;							// CityID

	public LoadsPopupWindow popupWindow;

	/**
	 * Cleared in onPause and set in onResume, so showPopupWindow shows nothing while the activity
	 * is paused.
	 */
	private boolean isShow = true; 							// 判断布局是否显示
	
    private GridView sortListView;
    
    private PinyinsComparator pinyinComparator;
    
    private SideBar sideBar;
    
    private TextView dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_school);

		// Must be set before getSchoolListData, which sends it with the request.
		cityid = SortActivity.cityid;	
		
		
		btn_next = (Button) findViewById(R.id.btn_next);

		btn_next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent lIntent = new Intent();
				// -1 marks a school outside the list; a chosen grid item returns its own SchoolID
				// instead.
				lIntent.putExtra("schoolname", "其它驾校");
				lIntent.putExtra("schoolid", -1);
				SchoolActivity.this.setResult(103, lIntent);
				SchoolActivity.this.finish();
			
			}
		});

		image_back = (LinearLayout) findViewById(R.id.image_back);
		image_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SchoolActivity.this.finish();
			}
		});

		image_back.setOnTouchListener(new View.OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundColor(Color.argb(25, 0, 0, 0));
				} else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				return false;
			}
		});

		getSchoolListData();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Shown here rather than in onCreate because the popup needs an anchor view that is
		// already attached to a window.
		showPopupWindow(btn_next);
	}

	/** 初始化  界面资源**/
	private void initViews()
	{		
		// Only the success callback calls this, after SourceDateList holds the parsed schools, so
		// each step below works on that data.
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinsComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});
		
        sortListView = (GridView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Intent lIntent = new Intent();
                lIntent.putExtra("schoolname", ((SchoolEntity) adapter.getItem(position)).getSchoolName());
                lIntent.putExtra("schoolid", ((SchoolEntity) adapter.getItem(position)).getSchoolID());
                System.out.println("传入驾校id"+((SchoolEntity) adapter.getItem(position)).getSchoolID());
                SchoolActivity.this.setResult(103, lIntent);
				SchoolActivity.this.finish();
            }
        });
        
        // Replaces the list with copies that carry a sort letter. getSectionForPosition and
        // getPositionForSection below read that letter from each entry.
        SourceDateList = filledData(SourceDateList);
        
        for(int i = 0; i < SourceDateList.size(); i++){
        	int section = getSectionForPosition(i);
        	//如果当前位置等于该分类首字母的Char的位置,则认为是第一次出现
        	if(i == getPositionForSection(section)){
        		SchoolEntity sortModel = new SchoolEntity();
        		sortModel.setSchoolName(SourceDateList.get(i).getSchoolName());
        		sortModel.setDistrictID(SourceDateList.get(i).getDistrictID());
        		sortModel.setSchoolID(SourceDateList.get(i).getSchoolID());
        		sortModel.setSortLetters(SourceDateList.get(i).getSortLetters());
        		SourceDateList.add(sortModel);
        	}
        }
        
        // Sorted with PinyinsComparator before the adapter is built; filterData sorts its results
        // the same way.
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SchoolAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		mClearEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Filters on every text change, including clearing the box, which restores the
				// full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}

    /**
     * Builds a new list instead of changing the entries passed in. The letter is the upper-cased
     * first character of the pinyin, e.g. pinyin "beijing" gives "B", and anything outside A-Z
     * gives "#".
     */
    private List<SchoolEntity> filledData(List<SchoolEntity> date){
        List<SchoolEntity> mSortList = new ArrayList<SchoolEntity>();

        for(int i=0; i<date.size(); i++){
        	SchoolEntity sortModel = new SchoolEntity();
        	sortModel.setSchoolName(date.get(i).getSchoolName());
        	sortModel.setDistrictID(date.get(i).getDistrictID());
        	sortModel.setSchoolID(date.get(i).getSchoolID());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getSchoolName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
            	sortModel.setSortLetters(sortString.toUpperCase());
            }else{
            	sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

	/**
	 * 根据输入框中的值来过滤数据并更新列表
	 * @param filterStr
	 */
	private void filterData(String filterStr)
	{
        List<SchoolEntity> filterDateList = new ArrayList<SchoolEntity>();

        // Empty text reuses SourceDateList itself, so the sort below reorders the source list in
        // place.
        if(TextUtils.isEmpty(filterStr)){
        	filterDateList = SourceDateList;
        }else{
        	filterDateList.clear();
            for(SchoolEntity sortModel : SourceDateList){
                String name = sortModel.getSchoolName();
                // A school matches when the typed text occurs anywhere in its name or its pinyin
                // starts with it. The text is compared as typed, without case conversion.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                	filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
		
	}

	/** 获取  驾校列表数据**/
	public void getSchoolListData()
	{

		Map<String, String> params = new HashMap<String, String>();

		// The only parameter is CityID, taken from the static field set in onCreate.
		params.put("CityID", cityid);

		MyVolley my = new MyVolley();

		String urlStr = Config.URL + "config/configAction!get_school_list";

		/**
		 * get请求方式
		 */
		my.sendRequest(urlStr, params, "get", SchoolActivity.this,
				new MyVolley.MyVolleyCallBack()
				{

					@Override
					public void successCallBack(String json, int cacheOrNew)
					{
						String failMsg = "";
						try
						{
							JSONObject jsonObject = new JSONObject(json);

							if (jsonObject.getInt("error") == Config.SUCCESS)
							{
								JSONArray array = jsonObject
										.getJSONObject("data").getJSONArray(
												"list");
								SourceDateList.clear();
								// The parsed list replaces the old one, and initViews then builds
								// the grid and filter from it.
								SourceDateList = AnalyzeJson.getschool(array);
								initViews();

							} else
							{
								// 获取从后台返回的错误信息
								failMsg = "".equals(jsonObject.optString(
										"errorMsg", "")) ? "获取城市数据失败"
										: jsonObject.getString("errorMsg");
								// An absent or empty errorMsg falls back to a fixed message;
								// otherwise the server's own text is shown.
								Toast.makeText(getApplicationContext(),failMsg, Toast.LENGTH_SHORT)
										.show();
							}

						} catch (Exception e)
						{
							e.printStackTrace();
							failMsg = "请求发送失败，请检查获取是否通畅";
							Toast.makeText(getApplicationContext(), failMsg,
									Toast.LENGTH_SHORT).show();

						} finally
						{
							// Dismisses the loading popup after success, server error or parse
							// failure alike; failCallBack does the same for transport failures.
							disMissPopupWindow();

						}
					}

					@Override
					public void failCallBack(String result)
					{
						disMissPopupWindow();
						Toast.makeText(getApplicationContext(), result,
								Toast.LENGTH_SHORT).show();
					}
				}, false);
	}
	
	/** 根据首字母的char值获取其第一次出现的位置，没有则返回-1**/
	public int getPositionForSection(int section) {
		// Scans in order for the first entry whose upper-cased sort letter equals the given char
		// code and returns -1 if none does. For example, section 66 finds the first "B" entry.
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
    /** 
     * 根据列表的position获取该项首字母的char值
     */
	public int getSectionForPosition(int position) {
		// Returns the char code of the stored sort letter without case conversion, e.g. "#" gives
		// 35.
		return SourceDateList.get(position).getSortLetters().charAt(0);
	}

	public void showPopupWindow(View view)
	{
		// The popup is created once and reused on later calls.
		if (popupWindow == null)
			popupWindow = new LoadsPopupWindow(this);
		if (isShow)
			popupWindow.show(view);
	}

	public void disMissPopupWindow()
	{
		// Does nothing when no popup exists or it is already hidden, so the callback paths and
		// onDestroy may each call it.
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onResume()
	{

		this.isShow = true;

		super.onResume();
	}

	@Override
	protected void onPause()
	{

		this.isShow = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		MyApplication.list.remove(this);
		// Dismissing here keeps the popup from outliving the window its anchor belongs to.
		disMissPopupWindow();
		super.onDestroy();
	}
}
