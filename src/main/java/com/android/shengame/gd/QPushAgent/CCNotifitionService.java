/*
 * A started service that, for each start intent, reads a NotificationModel from the extras, waits
 * its mark seconds on the main looper, and then posts a notification that opens GameClientGD when
 * tapped. Binding is not supported, because onBind returns null.
 */
package com.android.shengame.gd.QPushAgent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.shengame.gd.GameClientGD;

public class CCNotifitionService extends Service {
	/**
	 * Pending delays live only in this in-memory main-thread queue, so the notification is posted
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Precondition: the intent carries a NotificationModel under GameClientGD.SER_KEY. The
		// delay is mark * 1000L, computed in long milliseconds, so 60 gives 60000 ms.
		final NotificationModel model = (NotificationModel) intent.getSerializableExtra(GameClientGD.SER_KEY);
		// mark秒后显示通知
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNotification(model);
			}
		}, model.getMark() * 1000L);
		// If the system kills the service, it is not restarted, so a notification still waiting in
		// the handler is dropped.
		return START_NOT_STICKY;
	}

	private void showNotification(NotificationModel model) {
		// Request code 0 and flags 0, so every notification carries the same PendingIntent, which
		// opens GameClientGD.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, GameClientGD.class), 0);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(model.getTitleStr())
				.setContentText(model.getMessage())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The model's id is the notification id, so a later model with an equal id replaces the
		// earlier notification.
		manager.notify(model.getId(), notification);
	}
}
