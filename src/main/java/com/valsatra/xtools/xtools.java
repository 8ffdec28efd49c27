/*
 * A static bridge between the game's native code and Android. initJni stores the activity and
 * builds a main-looper handler, and the other methods rely on both, so it must run first. Results
 * go back to the game through the native onCallFunctionToDo as a name, an underscore and a value,
 * as in saveMyBitmap.
 */
package com.valsatra.xtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.shengame.gd.GameClientGD;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class xtools {
	private static Activity mActivity = null;
	private static Handler mHandler = null;

	public static void initJni(Activity activity) {
		mActivity = activity;
		// Whatever thread calls SDKdoLogin, the login on GameClientGD.mClient then runs on the
		// main thread. Messages with any other what value are ignored.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constant.HANDLE_MESSAGE_NIUA_LOGIN) {
					GameClientGD.mClient.SDKdoLogin();
				}
			}
		};
	}

	public static native void onCallFunctionToDo(String str);

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 返回已连接网络的类型(ConnectivityManager.TYPE_...), 未连接返回-1
	public static int isConnectingToInternet() {
		// mActivity is null until initJni runs.
		ConnectivityManager connectMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return info.getType();
		}
		return -1;
	}

	// 打开无线网络设置
	public static void openConnectingToInternet() {
		// Started from the activity, so no new-task flag is needed.
		mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	// 在UI线程重新请求SDK登录
	public static void SDKdoLogin() {
		mHandler.sendEmptyMessage(Constant.HANDLE_MESSAGE_NIUA_LOGIN);
	}

	public static void saveMyBitmap(Bitmap bitmap) {
		// For example, external storage root + /com.android.shengame.gd/mybitmap.jpg. That folder
		// must already exist, and each call overwrites the same file.
		String strPath = getExternalStorageDirectory() + "/" + Cocos2dxHelper.getCocos2dxPackageName() + "/mybitmap.jpg";
		try {
			FileOutputStream out = new FileOutputStream(strPath);
			// JPEG at the highest quality setting; any alpha channel is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// When the write fails, the game gets no callback at all.
			return;
		}
		// The game receives SaveMyBitmap_ followed by the full path.
		onCallFunctionToDo("SaveMyBitmap_" + strPath);
	}
}
