/*
 * Shows a searchable grid of cities sorted by the pinyin of their names and returns the user's
 * choice to the caller. onCreate requests the city list. On success the JSON is parsed into
 * SourceDateList and initViews then builds the letter sections, the adapter, the side-bar jump and
 * the search filter, so none of these exist before the data arrives. A loading popup is shown once
 * the window is attached and dismissed when the request ends. A city with no districts is returned
 * at once with result code 101; otherwise the district screen is opened and its result is passed
 * back with the same code.
 */
package com.example.sortlist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.activity.BaseActivity;
import com.example.data.DistrictEntitiesActivity;
import com.example.entity.CitysEntity;
import com.example.entity.DistrictEntity;
import com.example.main.Config;
import com.example.mode.MyApplication;
import com.example.util.LoadsPopupWindow;
import com.example.volley.AnalyzeJson;
import com.example.volley.MyVolley;
import com.example.xueche.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortActivity extends BaseActivity {

    private GridView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    private List<DistrictEntity> list;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private LinearLayout image_back; //返回按钮


    /**
     * Static, so the id of the last city picked stays readable from other classes (SchoolActivity)
     * after this screen closes.
     */
    public static String cityid;


    /**
     * Only the back button is wired here; everything that needs the adapter waits for
     * getCityListData's success callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one);
        sortListView = (GridView) findViewById(R.id.country_lvcountry);
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortActivity.this.finish();
            }
        });
        // Gives a faint dark tint while the button is pressed and clears it on release; returning
        // false lets the click listener still fire.
        image_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.argb(25, 0, 0, 0));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                return false;
            }
        });
        getCityListData();
    }


    /**
     * The popup is shown here rather than in onCreate because it needs an attached window to
     * anchor to.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPopupWindow(sortListView);
    }


    /**
     * Runs only after SourceDateList is filled, and must finish before any text change or side-bar
     * touch, since those listeners read adapter.
     */
    private void initViews() {

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //区域长度如果为0直接返回
                if (((CitysEntity) adapter.getItem(position)).getDistrictEntities().size() == 0) {
                    cityid = ((CitysEntity) adapter.getItem(position)).getID();
                    Intent lIntent = new Intent();
                    lIntent.putExtra("city", ((CitysEntity) adapter.getItem(position)).getName());
                    lIntent.putExtra("returncityid", ((CitysEntity) adapter.getItem(position)).getID());
                    setResult(101, lIntent);
                    SortActivity.this.finish();
                } else {
                    // cityid is set on this branch too, so it holds the city even when the final
                    // answer comes back from the district screen.
                    cityid = ((CitysEntity) adapter.getItem(position)).getID();
                    System.out.println("获得城市id:" + cityid);
                    list = ((CitysEntity) adapter.getItem(position)).getDistrictEntities();
                    Intent intent = new Intent(SortActivity.this, DistrictEntitiesActivity.class);
                    intent.putExtra("list", (Serializable) ((CitysEntity) adapter.getItem(position)).getDistrictEntities());
                    intent.putExtra("city", ((CitysEntity) adapter.getItem(position)).getName());
                    Log.e("city", ((CitysEntity) adapter.getItem(position)).getName());
                    // Request code 101; onActivityResult forwards whatever this screen returns.
                    startActivityForResult(intent, 101);
                }
            }
        });

        // filledData gives every city a sort letter first; the section scan below reads those
        // letters.
        SourceDateList = filledData(SourceDateList);
        // size() is checked on each pass, so the copies appended below are visited too. For each
        // letter the entry found first gets one copy appended; a copy sits after that entry, so it
        // never matches again and the loop ends.
        for (int i = 0; i < SourceDateList.size(); i++) {
            int section = getSectionForPosition(i);

            if (i == getPositionForSection(section)) {
                CitysEntity sortModel = new CitysEntity();
                sortModel.setName(SourceDateList.get(i).getName());
                sortModel.setID(SourceDateList.get(i).getID());
                sortModel.setDistrictEntities(SourceDateList.get(i).getDistrictEntities());
                sortModel.setSortLetters(SourceDateList.get(i).getSortLetters());
                SourceDateList.add(sortModel);
            }

        }
        // The sort is done after the copies are added, so each copy lands among the cities with
        // the same letter.
        Collections.sort(SourceDateList, pinyinComparator);

        adapter = new SortAdapter(this, SourceDateList);

        sortListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<CitysEntity> filledData(List<CitysEntity> date) {
        List<CitysEntity> mSortList = new ArrayList<CitysEntity>();

        for (int i = 0; i < date.size(); i++) {
            CitysEntity sortModel = new CitysEntity();
            sortModel.setName(date.get(i).getName());
            sortModel.setID(date.get(i).getID());
            sortModel.setDistrictEntities(date.get(i).getDistrictEntities());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<CitysEntity> filledDatas(List<CitysEntity> date) {
        List<CitysEntity> mSortList = new ArrayList<CitysEntity>();

        for (int i = 0; i < date.size(); i++) {
            CitysEntity sortModel = new CitysEntity();
            sortModel.setName(date.get(i).getName());
            sortModel.setID(date.get(i).getID());
            sortModel.setDistrictEntities(date.get(i).getDistrictEntities());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<CitysEntity> filterDateList = new ArrayList<CitysEntity>();

        if (TextUtils.isEmpty(filterStr)) {
            // This branch uses SourceDateList itself rather than a copy, so the sort below
            // reorders the source list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (CitysEntity sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    /**
     * 请求城市列表数据
     */
    public void getCityListData() {
        Map<String, String> params = new HashMap<>();
        new MyVolley().sendRequest(Config.URL + "config/configAction!get_citys_list", params, "get", this,
                new MyVolley.MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String json, int cacheOrNew) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The list is used only when "error" equals Config.SUCCESS; otherwise
                            // the server's errorMsg is shown if it is non-empty, else a generic
                            // message.
                            if (jsonObject.getInt("error") == Config.SUCCESS) {
                                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("list");
                                SourceDateList.clear();
                                SourceDateList = AnalyzeJson.getCities(array);
                                Log.d("SortActivity", "SourceDateList:" + SourceDateList.size());
                                // Each successful reply calls initViews again, which re-creates
                                // the adapter and adds another text listener.
                                initViews();
                            } else {
                                String failMsg = "获取城市数据失败";
                                if (!"".equals(jsonObject.optString("errorMsg", ""))) {
                                    failMsg = jsonObject.getString("errorMsg");
                                }
                                Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "请求发送失败，请检查获取是否通畅", Toast.LENGTH_SHORT).show();
                        } finally {
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        disMissPopupWindow();
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }
                }, false);

    }


    /**
     * Any returned Intent, whatever its request or result code, is passed back with the district
     * list under "returnlist", and this screen closes; a null Intent (such as after pressing back)
     * keeps the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Intent lIntent = new Intent();
            lIntent.putExtra("city", data.getStringExtra("city"));
            lIntent.putExtra("returnlist", data.getSerializableExtra("returnlist"));
            setResult(101, lIntent);
            SortActivity.this.finish();
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {

        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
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
     * Starts empty; it is replaced wholesale by the parsed reply and is the source for sections,
     * the adapter and filtering.
     */
    private List<CitysEntity> SourceDateList = new ArrayList<CitysEntity>();

    /**
     * popupwindow加载界面
     */
    public LoadsPopupWindow popupWindow;

    /**
     * The popup is created lazily, but it is shown only while the activity is between onResume and
     * onPause.
     */
    public void showPopupWindow(View view) {
        if (popupWindow == null)
            popupWindow = new LoadsPopupWindow(this);
        if (isShow)
            popupWindow.show(view);
    }

    public void disMissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Starts true so the first attach can show the popup before onResume has run.
     */
    private boolean isShow = true;


    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the application-wide list and dismisses the popup before the
        // activity is torn down.
        MyApplication.list.remove(this);
        disMissPopupWindow();
        super.onDestroy();
    }

}
