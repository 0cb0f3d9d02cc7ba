// Stand-in for the com.shelwee.update library's UpdateHelper, written from ActivityMainPage's
// calls: new UpdateHelper.Builder(context).checkUrl(url).isAutoInstall(b).build().check().
//
// check() fetches checkUrl with an HTTP GET on a background thread. The server answers JSON:
//     {"code":0,"data":{"versionCode":2,"versionName":"1.1.0","url":"http://host/game.apk"}}
// code 0 means the data is valid. When data.versionCode is above the installed versionCode,
// a dialog on the UI thread offers the download of data.url (opened with ACTION_VIEW, so the
// system's downloader and installer take it from there). A current version, any other code,
// bad JSON or an unreachable server shows nothing.
package com.shelwee.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper {
	private final Context mContext;
	private final String mCheckUrl;

	private UpdateHelper(Builder builder) {
		mContext = builder.mContext;
		mCheckUrl = builder.mCheckUrl;
	}

	public static class Builder {
		private final Context mContext;
		private String mCheckUrl;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder checkUrl(String url) {
			mCheckUrl = url;
			return this;
		}

		/** Accepted for the caller; the download goes to the system, which installs it either way. */
		public Builder isAutoInstall(boolean autoInstall) {
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}

	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject data = fetch();
				if (data == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						offer(data);
					}
				});
			}
		}, "UpdateHelper").start();
	}

	/** The answer's data when it names a newer version than the installed one, else null. */
	@SuppressWarnings("deprecation")
	private JSONObject fetch() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mCheckUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(out.toString("UTF-8"));
			if (answer.optInt("code", -1) != 0) {
				return null;
			}
			JSONObject data = answer.getJSONObject("data");
			int installed = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if (data.getInt("versionCode") > installed) {
				return data;
			}
		} catch (Exception e) {
			// unreachable server or a bad answer: no update offered
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private void offer(JSONObject data) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		final String url = data.optString("url");
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + data.optString("versionName"))
				.setMessage("是否下载新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
