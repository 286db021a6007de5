/*
 * Runs one download at a time on a worker thread. onStartCommand ignores requests while the static
 * isDownload flag is set, streams fileUrl into a file under external storage, then opens the
 * package installer on that file. The flag is cleared and the service stopped in a finally block,
 * whether or not the download succeeded.
 */
package com.example.https;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.example.main.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（extra fileUrl 存为 Config.NEWS_DOWNLOAD 下的 fileName），下载完打开安装界面。
 */
public class DownloadFileService extends Service {
	public static boolean isDownload = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an active download is ignored, and START_NOT_STICKY asks the system not
		// to restart the service on its own.
		if (isDownload || intent == null) {
			return START_NOT_STICKY;
		}
		isDownload = true;
		final String fileUrl = intent.getStringExtra("fileUrl");
		final String fileName = intent.getStringExtra("fileName");
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory() + Config.NEWS_DOWNLOAD);
					dir.mkdirs();
					File file = new File(dir, fileName);
					download(fileUrl, file);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
					// context.
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isDownload = false;
					stopSelf();
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String fileUrl, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
		// Allows 10 s to connect and 20 s between reads. A timeout throws, which skips the
		// installer.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Closes the streams and the connection even when a read or write fails midway.
			out.close();
			in.close();
			conn.disconnect();
		}
	}
}
