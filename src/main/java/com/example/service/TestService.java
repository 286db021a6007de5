/*
 * Background service that holds a socket connection through the tcpclient singleton and turns each
 * incoming message into a notification. Every start spawns a thread that connects to
 * Config.ServiceURL on port 9991 and hands over handler h for incoming messages. After waiting a
 * second, the thread logs in when a user id is set. Handler h posts the message text as a
 * notification that opens WelcomeActivity, then wakes the screen.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.example.main.Config;
import com.example.main.WelcomeActivity;
import com.example.mode.User;
import com.example.tcp.tcpclient;
import com.example.xueche.R;

public class TestService extends Service {
	private static final String ACTION_NAME = "广播";
	private String message="有新的通知!!";
	private static final String TAG = "Test";
	PendingIntent contentIntent;
	Notification n;
	PendingIntent pendingIntent;
	NotificationManager nm;
	Notification notification;
	Intent notificationIntent;
	// 定义tcp长连接
	public static tcpclient tcp;

	/**
	 * Created along with the service on the main thread, so handleMessage runs there; msg.obj must
	 * be a String.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			message = (String) msg.obj;
			// 创建一个NotificationManager的引用
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义Notification的各种属性
			n = new Notification(R.drawable.ic_launchers, message,
					System.currentTimeMillis());
			n.defaults = Notification.DEFAULT_SOUND;
			n.audioStreamType = Notification.STREAM_DEFAULT;
			// FLAG_AUTO_CANCEL
			// 表明当通知被用户点击时，通知将被清除。
			n.flags = Notification.FLAG_AUTO_CANCEL;
			// PendingIntent
			Intent i = new Intent(getApplicationContext(),
					com.example.main.WelcomeActivity.class);
			i.putExtra("denglu", "1");
            i.addCategory(Intent.CATEGORY_LAUNCHER); 
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
			// refreshes its extras each time.
			contentIntent = PendingIntent.getActivity(getApplicationContext(),
					R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(getApplicationContext(), "DemoDrive", message,
					contentIntent);
			// 把Notification传递给NotificationManager
			nm.notify(R.string.app_name, n);
			wakeUpAndUnlock(WelcomeActivity.ref_activity);
			Log.d("", (String) msg.obj);
			super.handleMessage(msg);
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			tcp = tcpclient.getInstance();
			tcp.testConntect(Config.ServiceURL, (short) 9991, h,WelcomeActivity.ref_activity);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Login is sent only when UsersID is set.
			if(User.UsersID!=null){
				tcp.sendLogin();
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "Service onCreate--->");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every onStart launches a new thread that runs runnable.
		new Thread(runnable).start();
		Log.i(TAG, "Service onStart--->");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Service onDestroy--->");
		super.onDestroy();
	}
	public static void wakeUpAndUnlock(Context context){
        if(context==null){return;}
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; releasing it at
        // once lets the screen follow its normal timeout.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();// 只点亮屏幕,不一直持有
    }
}
