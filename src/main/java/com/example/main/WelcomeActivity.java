/*
 * Startup screen that asks the server for the latest app version and then either offers an upgrade
 * or moves the user on. A newer server version opens a compulsory or an optional upgrade dialog,
 * and the upgrade button starts a background download service. With no upgrade, it logs in
 * automatically when a name and password are stored, and otherwise opens LoginActvity through the
 * prepared intent. A successful login fills the static User fields and SharedPreferences, then
 * opens FooterMenu. A failed version check posts a runnable that tries the login path after three
 * seconds. A broadcast receiver, registered in onCreate and unregistered in onDestroy, shows
 * pushed messages as toasts.
 */
package com.example.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.activity.BaseActivity;
import com.example.dialog.Version_YesOrNo_Dialog;
import com.example.dialog.Version_Yes_Dialog;
import com.example.factory.SharedPreferencesFactory;
import com.example.https.DownloadFileService;
import com.example.https.DownloadFileService23;
import com.example.jpush.ExampleUtil;
import com.example.mode.MyApplication;
import com.example.mode.State;
import com.example.mode.User;
import com.example.util.Util;
import com.example.util.compartor.VersionStringComparator;
import com.example.volley.MyHashMap;
import com.example.volley.MyVolley;
import com.example.xueche.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    /**
     * Static flag, true only between onResume and onPause, so other code can tell whether this
     * screen is visible.
     */
    public static boolean isForeground = false;
    /**
     * Fallback intent to LoginActvity, built in init; every failed or skipped login path starts it
     * and then finishes this activity.
     */
    Intent intent;
    ImageView imageView1;
    private int type = 0;// 1:表示直接升级 其它:可选升级
    private MyVolley myVolley;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.xueche.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Static reference to the current instance, assigned in init.
     */
    public static WelcomeActivity ref_activity;
    private MessageReceiver mMessageReceiver;
    private Version_Yes_Dialog version_Yes_Dialog;
    private Version_YesOrNo_Dialog version_YesOrNo_Dialog;
    private Dialog dialog;
    /**
     * Created lazily in checkVersion before the version request is sent.
     */
    private VersionStringComparator comparator;
    /**
     * Created once by showMsgDialog and reused on later calls.
     */
    private Dialog msgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Sends the version request whose callbacks decide which screen comes next.
        init();
        // Paired with unregisterReceiver in onDestroy; dropping either call leaves the
        // registration unbalanced.
        registerMessageReceiver(); // used for receive msg
        JPushInterface.init(getApplicationContext());
        JPushInterface.clearAllNotifications(this.getApplicationContext());
    }
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        JPushInterface.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.list.remove(this);
        // Cancels a pending retry so it cannot start login or a new activity after this screen is
        // gone.
        handler.removeCallbacks(runnable);
        unregisterReceiver(mMessageReceiver);
    }
   private void init(){
       myVolley = new MyVolley();
       checkVersion();
       ref_activity=this;
       intent=new Intent(WelcomeActivity.this, LoginActvity.class);
       // LoginActvity receives the extra "denglu" with value "1".
       intent.putExtra("denglu", "1");
   }
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects the order of ordered broadcasts; normal broadcasts ignore it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY) ;
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the toast text, for example message "hi" with extras "{}" gives "message :
            // hi\nextras : {}\n"; the extras line is left out when ExampleUtil.isEmpty reports
            // extras as empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
               setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录接口请求发送
     */
    public void getLogin(String name, String password) {
        Map<String, String> map = new MyHashMap();
        map.put("cl.WorkId", name);
        map.put("cl.Password", password);
        // The token is sent empty and the platform is sent as "0".
        map.put("cl.Token", "");
        map.put("platform", "0");
        // This shorter timeout value (3000, versus 5000 in checkVersion) applies to requests sent
        // after this call on the shared MyVolley.
        myVolley.setOutTime(3000);
        myVolley.sendRequest(
                Config.URL + "usermanager/userManagerAction!clogin", map, "post",
                this, new MyCallBack(), false);
    }

    class MyCallBack implements MyVolley.MyVolleyCallBack {
        @Override
        public void successCallBack(String result, int state) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any error code other than Config.SUCCESS falls to the else branch and opens the
                // login screen.
                if (jsonObject.getInt("error") == Config.SUCCESS) {
                    // The raw data object is saved as userInfoJson; the retry runnable and the
                    // optional upgrade's skip button only auto-login when this value is non-empty.
                    SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).edit().putString("userInfoJson",jsonObject.getJSONObject("data").toString()).commit();
                    User.UsersID = jsonObject.getJSONObject("data").optString("usersID");
                    User.State = jsonObject.getJSONObject("data").optInt("state");
                    User.CreateTime = jsonObject.getJSONObject("data").optString("createTime");
                    User.SurDays = jsonObject.getJSONObject("data").optInt("surDays");
                    User.workID = jsonObject.getJSONObject("data").optString("workID");
                    User.sid = jsonObject.getJSONObject("data").optString("user_sessionID");
                    User.CheckStatus = jsonObject.getJSONObject("data").optInt("checkStatus");
                    // getJSONArray throws if "list" is missing, which lands in the catch block and
                    // opens the login screen instead.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    User.pkind=jsonObject.getJSONObject("data").optString("pkind");
                    List<State> list = new ArrayList<State>();
                    for (int i=0;i<jsonArray.length();i++) {
                        State state1=new State();
                        state1.setCheckStatus(jsonArray.getJSONObject(i).getInt("checkStatus"));
                        // Drops the last two characters of operTime, so a 21-character value keeps
                        // its first 19; a value shorter than two characters throws and falls into
                        // the catch block.
                        state1.setOperTime(jsonArray.getJSONObject(i).getString("operTime").substring(0, jsonArray.getJSONObject(i).getString("operTime").length() - 2));
                        list.add(state1);
                    }
                    User.statelist = list;
                    User.reason = jsonObject.getJSONObject("data").optString("reason");
                    User.showExpand=jsonObject.getJSONObject("data").optString("showExpand");
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this,
                            com.example.main.FooterMenu.class);
                    Bundle bundle = new Bundle();
                    // FooterMenu receives "Men" = 1 in its extras.
                    bundle.putInt("Men", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Parse errors, missing keys and a bad operTime all end here: a toast, then the
                // login screen.
                e.printStackTrace();
                Toast.makeText(
                        getApplicationContext(),
                        "数据获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT).show();
                startActivity(intent);
                finish();
                }
            }

        @Override
        public void failCallBack(String result) {
            // Request failure skips the server reply entirely and opens the login screen.
            Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
                    Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
            }

        }
    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        // Checks only the first 30 running services that ActivityManager returns, matching the
        // exact class name; an empty list returns false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    
    public void checkVersion(){
    	if(comparator==null){
    		comparator=new VersionStringComparator();
    	}
    	Map<String, String> map = new MyHashMap();
        // UserType "1" is sent as the only query parameter.
        map.put("UserType","1");
        myVolley.setOutTime(5000);
        myVolley.sendRequest(
                Config.URL + "config/configAction!get_version", map, "get",
                this, new MyVolley.MyVolleyCallBack() {
			
			@Override
			public void successCallBack(String result, int state) {
				String failMsg="数据加载失败,请检查网络是否通畅";
				try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("error") ==Config.SUCCESS) {//error返回0表示成功获取
                    	 JSONObject data = jsonObject.getJSONObject("data");
                        // A comparator result of 1 or more for server versionsDesc against the
                        // installed versionName opens the upgrade dialog; 0 or less continues to
                        // login.
                        if(comparator.compare(data.getString("versionsDesc"), getVersion())>=1){//确定升级
                        	// Saved to the field and passed to show, where it is checked against
                        	// VersionStringComparator.COMPULSORY.
                        	type = data.getInt("versionsRequire");
                        	final String apkUrl=data.optString("versionsUrl","");
                    		String content=data.optString("content","");
                    		show(type, data.optString("versionsDesc",""), apkUrl,content);
                        }else{
                        	// Unlike the retry runnable, this path checks only that name and
                        	// password are non-empty; it does not check userInfoJson.
                        	String name=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("name", "");
                        	String password=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("password", "");
                        	if(!"".equals(result)&&!"".equals(name)&&!"".equals(password)){
                        		getLogin(name, password);
                    		}else{
                    			startActivity(intent);
                    			finish();
                    			// Umeng setup here runs only on the path that goes straight to the
                    			// login screen.
                    			MobclickAgent.updateOnlineConfig(getApplicationContext());
                    			AnalyticsConfig.enableEncrypt(false);
                    		}
                        }
                    }else{
                    	// The retry does not check the version again; after 3000 ms the runnable
                    	// goes straight to the login path.
                    	handler.postDelayed(runnable , 3000);
                    	Toast.makeText(getApplicationContext(), failMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.postDelayed(runnable , 3000);
                    Toast.makeText(getApplicationContext(), failMsg,
                            Toast.LENGTH_SHORT).show();
                }
			}
			
			@Override
			public void failCallBack(String result) {
				 handler.postDelayed(runnable , 3000);
				Toast.makeText(getApplicationContext(), "数据获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT).show();
			}
		},false);
    }
    /**
     * Returns the installed versionName, or "1.0.0" if the package lookup throws.
     */
    public String getVersion(){
    	String version="1.0.0";
    	try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return version;
    }
    /**
     * The type parameter shadows the field; COMPULSORY gives a single-button dialog with no way to
     * skip, and any other value gives an upgrade-or-skip dialog.
     */
    public void show(int type,String version,final String apkUrl,String content){
    	AlertDialog.Builder dialog1 = new AlertDialog.Builder(WelcomeActivity.this);
		dialog1.setTitle("提示");
		if(type==VersionStringComparator.COMPULSORY){
            version_Yes_Dialog=
                    new Version_Yes_Dialog(WelcomeActivity.this, R.style.MyDialog_backEnable2,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                    	    	// DownloadFileService.isDownload prevents a second download; SDK
                    	    	// levels below HONEYCOMB use DownloadFileService23, and both get
                    	    	// fileName "xueche.apk" and the server URL.
                    	    	if (!DownloadFileService.isDownload){
                                    Intent intent = new Intent(getApplicationContext(),
                                            Util.getAndroidSDKVersion()<Build.VERSION_CODES.HONEYCOMB?DownloadFileService23.class:DownloadFileService.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("fileName", "xueche.apk");
                                    bundle.putString("fileUrl", apkUrl);
                                    intent.putExtras(bundle);
                                    startService(intent);
                                }
                    	    	if(dialog!=null)
                    	    	dialog.dismiss();
                                    // If isDownload is still false after startService, a notice
                                    // says the update runs in the background and closes the app on
                                    // OK; otherwise the activity finishes at once.
                                    if (!DownloadFileService.isDownload){
                                        showMsgDialog();
                                    }else{
                                        finish();
                                    }
                                    version_Yes_Dialog.dismiss();
                    	    	
                                }

                            }, "发现新版本", content);
            version_Yes_Dialog.show();
		}else{
            // The first listener is the upgrade button, with the same download logic as the
            // compulsory dialog; the second is the skip button.
            version_YesOrNo_Dialog=new Version_YesOrNo_Dialog(WelcomeActivity.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!DownloadFileService.isDownload){
                        Intent intent = new Intent(getApplicationContext(), Util.getAndroidSDKVersion()<Build.VERSION_CODES.HONEYCOMB?DownloadFileService23.class:DownloadFileService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("fileName", "xueche.apk");
                        bundle.putString("fileUrl", apkUrl);
                        intent.putExtras(bundle);
                        startService(intent);
                    }
                    if(dialog!=null)
                        dialog.dismiss();
                    if (!DownloadFileService.isDownload){
                        showMsgDialog();
                    }else{
                        finish();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip auto-logs in only when userInfoJson, name and password are all stored;
                    // otherwise it opens the login screen.
                    String json=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("userInfoJson", "");
                    String name=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("name", "");
                    String password=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("password", "");
                    if(!"".equals(json)&&!"".equals(name)&&!"".equals(password)){
                        getLogin(name, password);
                    }else{
                        startActivity(intent);
                        finish();
                        MobclickAgent.updateOnlineConfig(getApplicationContext());
                        AnalyticsConfig.enableEncrypt(false);
                    }
                    // Dismissed after navigating so the dialog does not outlive the click.
                    version_YesOrNo_Dialog.dismiss();
                }
            }, "发现新版本", content);
            version_YesOrNo_Dialog.show();
		}
    }
    public void showMsgDialog(){
    	// Built on the first call only, so repeated upgrade clicks show the same dialog.
    	if(msgDialog == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(WelcomeActivity.this);
			msgDialog = dialog.setTitle("提示").setMessage("程序将在后台更新，程序将关闭").setPositiveButton("好的", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// OK closes the dialog and finishes this activity, leaving the download
					// service running.
					if(msgDialog != null)
					msgDialog.dismiss();
					finish();
				}
			}).create();
		}
		msgDialog.show();
    }
    /**
     * Bound to the thread that creates the activity; used only to post the delayed retry.
     */
    final Handler handler=new Handler();
    /**
     * Retry path after a failed version check: auto-login needs userInfoJson, name and password
     * all non-empty, otherwise the login screen opens.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try{
                String json=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("userInfoJson", "");
                String name=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("name", "");
                String password=SharedPreferencesFactory.getSharedPreferences(getApplicationContext()).getString("password", "");
                if(!"".equals(json)&&!"".equals(name)&&!"".equals(password)){
                    getLogin(name, password);
                }else{
                    startActivity(intent);
                    finish();
                    MobclickAgent.updateOnlineConfig(getApplicationContext());
                    AnalyticsConfig.enableEncrypt(false);
                }
            }catch(Exception e){
                // Exceptions are only printed, so in that case the activity stays on this screen.
                e.printStackTrace();
            }
        }
    };
}
