/*
 * Checks the delayed notification end to end. A 60-second model starts the service, and the main
 * looper's clock is then advanced: after 59 s nothing is shown, and after one more second
 * notification 1 appears with the model's title, text and a content intent for GameClientGD.
 * Robolectric runs postDelayed work only when its clock is advanced, which is what makes the
 * timing testable.
 */
package com.android.shengame.gd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.shengame.gd.QPushAgent.CCNotifitionService;
import com.android.shengame.gd.QPushAgent.NotificationModel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CCNotifitionServiceTest {
	@Test
	public void notificationShowsOnceItsTimeHasPassed() {
		NotificationModel model = new NotificationModel();
		model.setTitleStr("体力");
		model.setMessage("体力已满");
		model.setMark(60);
		model.setId(1);
		// onStartCommand runs synchronously here with flags 0 and startId 1, so the delayed post
		// is queued before the clock moves.
		Robolectric.buildService(CCNotifitionService.class, new Intent().putExtra(GameClientGD.SER_KEY, model)).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// 59000 ms is still short of the 60000 ms delay.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals(0, notifications.size());

		// Reaching exactly 60000 ms runs the post, so the due time counts as passed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Id 1 is the value given to setId above.
		Notification notification = notifications.getNotification(1);
		assertEquals("体力", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("体力已满", notification.extras.getString(Notification.EXTRA_TEXT));
		// The PendingIntent's saved intent must name GameClientGD as its component.
		assertEquals(GameClientGD.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
