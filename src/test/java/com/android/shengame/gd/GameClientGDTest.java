/*
 * Robolectric tests that drive GameClientGD through its public methods and read three kinds of
 * output: the commands the game receives, through the GameOutput rule; what the shared IXProxy
 * instance recorded; and Robolectric shadows of started activities and services, dialogs, toasts,
 * the vibrator and sensors. IXProxy is one static instance, so setUp resets its user, paid flag
 * and channel before each fresh activity. Most tests first call game.commands() to discard what
 * startup sent, so the next assertion sees only the step under test.
 */
package com.android.shengame.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.shengame.gd.QPushAgent.NotificationModel;
import com.ixsdk.pay.IXProxy;
import com.ixsdk.pay.login.IXUser;
import com.ixsdk.pay.login.IXUserGameData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameClientGDTest {
	@Rule
	public GameOutput game = new GameOutput();
	private final IXProxy sdk = IXProxy.getInstance();
	private GameClientGD activity;

	@Before
	public void setUp() {
		// Reset before building the activity, since its setup already reads the pay channel (qihoo
		// below) and would pick up a user left by an earlier test.
		sdk.setUser(null);
		sdk.setPaid(false);
		sdk.setPayChannel("qihoo");
		// setup() takes the activity through create, start and resume before returning.
		activity = Robolectric.buildActivity(GameClientGD.class).setup().get();
	}

	@Test
	public void startOnlineTellsTheNetworkAndInitsTheSdk() {
		// Robolectric's default active network is a connected mobile one, so startup sends exactly
		// one command: NetWork_ followed by TYPE_MOBILE (0).
		assertEquals(Collections.singletonList("NetWork_" + ConnectivityManager.TYPE_MOBILE), game.commands());
		// The .nomedia file proves the package folder on external storage exists before the photo
		// tests write into it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "com.android.shengame.gd/.nomedia").exists());
		assertEquals("qihoo", activity.getSdkChannel());
	}

	@Test
	public void startOfflineOpensSettingsAndInitsTheSdkOnceConnected() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// The active network and the WIFI entry look disconnected, and the MOBILE entry is removed
		// outright.
		shadowOf(cm).setActiveNetworkInfo(disconnected);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, disconnected);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Drains the commands of the activity built in setUp.
		game.commands();
		GameClientGD offline = Robolectric.buildActivity(GameClientGD.class).setup().get();
		// Offline, startup sends no NetWork_ command and opens the wireless settings screen
		// instead.
		assertEquals(Collections.emptyList(), game.commands());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());

		offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		// The receiver's work runs once the looper idles; still offline, the SDK stays
		// uninitialised and the channel stays empty.
		assertEquals("", offline.getSdkChannel());
		// Only the per-type WIFI entry turns connected while the active info stays disconnected,
		// so passing here shows the receiver checks per-type info. It then initialises the SDK and
		// shows a toast.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("qihoo", offline.getSdkChannel());
		assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());

		// A later broadcast, with a different channel in the SDK, keeps qihoo, so a second
		// connection does not initialise again.
		sdk.setPayChannel("later");
		offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("qihoo", offline.getSdkChannel());
	}

	@Test
	public void loginKeepsTheAccountOrClearsIt() {
		game.commands();
		// On success the channel user id becomes the account and the IX token becomes the
		// password.
		sdk.setUser(new IXUser("u1", "token1"));
		activity.SDKdoLogin();
		assertEquals("u1", activity.getAccount());
		assertEquals("token1", activity.getPassword());
		// The game hears onLoginOut before onLoginSuccess on this login.
		assertEquals(Arrays.asList("onLoginOut", "onLoginSuccess"), game.commands());

		// With no user, the SDK reports failure and both fields are cleared to empty strings.
		sdk.setUser(null);
		activity.SDKdoLogin();
		assertEquals("", activity.getAccount());
		assertEquals("", activity.getPassword());
	}

	@Test
	public void logoutAndSwitchAccountAskForLoginAgain() {
		sdk.setUser(new IXUser("u1", "token1"));
		activity.SDKdoLogin();
		game.commands();
		// Logout clears the account and tells the game at once, then queues a fresh login on the
		// main looper. Idling runs it, and the still-set user u1 signs back in.
		activity.SDKdoLogOut();
		assertEquals("", activity.getAccount());
		assertEquals(Collections.singletonList("onLoginOut"), game.commands());
		ShadowLooper.idleMainLooper();
		assertEquals("u1", activity.getAccount());

		// Switching accounts clears the password synchronously and likewise logs in again only
		// when the looper runs.
		activity.SDKSwitchAccount();
		assertEquals("", activity.getPassword());
		ShadowLooper.idleMainLooper();
		assertEquals("token1", activity.getPassword());
	}

	@Test
	public void playerInfoReachesTheSdk() {
		// Element 0 is skipped. Elements 1 to 8 map in order onto role id, balance, role name,
		// role level, VIP level, zone id, zone name and party name.
		activity.setPlayerInfo(new String[] {"info", "r1", "100", "name", "12", "3", "z7", "zone", "party"});
		IXUserGameData data = sdk.userGameData;
		assertEquals(Arrays.asList("r1", "100", "name", "12", "3", "z7", "zone", "party"), Arrays.asList(data.userRoleId, data.userBalance,
				data.userRoleName, data.userRoleLevel, data.userVipLevel, data.userZoneId, data.userZoneName, data.userPartyName));
	}

	@Test
	public void payTellsTheGameItsOutcome() {
		// Order layout as used here: 1 is the price, 3 the goods name, 4 the item id, and 8 and 9
		// are joined into the extra info. Elements 2 and 5 to 7 have no direct assert.
		String[] order = {"pay", "650", "10", "元宝", "7", "5", "6", "7", "s1", "p2"};
		game.commands();
		activity.doSdkPay(order);
		// Worked: s1 and p2 become zsg_s1_p2_apk, with item 7, name 元宝 and 650 passed as an int
		// price.
		assertEquals(Arrays.asList("zsg_s1_p2_apk", "7", "元宝", "650"), Arrays.asList(sdk.orderExtraInfo, sdk.orderItemId, sdk.orderGoodName, "" + sdk.orderPrice));
		// The SDK answers failure until setPaid(true), so the game first gets PayFailure and
		// afterwards PaySuccess.
		assertEquals(Collections.singletonList("PayFailure"), game.commands());
		sdk.setPaid(true);
		activity.doSdkPay(order);
		assertEquals(Collections.singletonList("PaySuccess"), game.commands());
	}

	@Test
	public void payFollowsTheChannelRules() {
		String[] order = {"pay", "650", "10", "元宝", "7", "5", "6", "7", "s1", "p2"};
		// strSdkChannel is written directly, which selects each channel's branch without going
		// through SDK setup.
		activity.strSdkChannel = "oppo";
		activity.doSdkPay(order);
		// oppo rewrites the name with a count, here 65, which equals the price 650 divided by 10.
		assertEquals("name=元宝&count=65", sdk.orderGoodName);
		activity.strSdkChannel = "Tencent";
		order[3] = "月卡";
		activity.doSdkPay(order);
		// Tencent with 月卡 keeps item 7 but sends the name 个月卡 with count 1.
		assertEquals(Arrays.asList("7", "name=个月卡&count=1"), Arrays.asList(sdk.orderItemId, sdk.orderGoodName));
		activity.strSdkChannel = "lenovo";
		activity.doSdkPay(order);
		// lenovo replaces the item id with 45014 for 月卡 and keeps the plain name.
		assertEquals(Arrays.asList("45014", "月卡"), Arrays.asList(sdk.orderItemId, sdk.orderGoodName));
		activity.strSdkChannel = "yyh";
		activity.doSdkPay(order);
		// yyh sends item id 1 for the same order.
		assertEquals("1", sdk.orderItemId);
	}

	@Test
	public void electricityIsTheBatteryPercentage() {
		game.commands();
		// Sent sticky so it is still there when getElectricity asks. Worked: level 45 out of scale
		// 50 is 90 percent.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		activity.getElectricity();
		// The answer reaches the game only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList("GetElectricity_90"), game.commands());

		// A battery intent without level or scale produces no command at all.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		activity.getElectricity();
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.emptyList(), game.commands());
	}

	@Test
	public void touchVibratorVibrates() {
		activity.touchVibrator(50);
		// The argument is the vibration length in milliseconds.
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void shakeTellsTheGameWhileStarted() {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added so getDefaultSensor finds an accelerometer for ShakeDetectorStart to register
		// with.
		sensors.addSensor(accelerometer);
		game.commands();
		activity.ShakeDetectorStart();
		// Worked: sqrt(20² + 5² + 9.81²) ≈ 22.83, minus 9.81 ≈ 13.0, which is above the 9.81
		// threshold. The resting event (0, 0, 9.81) gives about 0.
		SensorEvent strong = SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 5, 9.81f}).build();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
		assertEquals(Collections.emptyList(), game.commands());
		sensors.sendSensorEventToListeners(strong);
		assertEquals(Collections.singletonList("onShakeDetector"), game.commands());
		// Once stopped, the listener is unregistered, so the same strong event sends nothing.
		activity.ShakeDetectorStop();
		sensors.sendSensorEventToListeners(strong);
		assertEquals(Collections.emptyList(), game.commands());
	}

	@Test
	public void pushMessageStartsTheServicePerMessage() {
		// After the command name comes the title, then delay-and-message pairs: 60 with 体力已满 and
		// 120 with 活动开始. Each pair starts the service once.
		activity.setPushMessage(new String[] {"push", "体力", "60", "体力已满", "120", "活动开始"});
		for (String[] expected : new String[][] {{"体力已满", "60"}, {"活动开始", "120"}}) {
			NotificationModel model = (NotificationModel) shadowOf(activity).getNextStartedService().getSerializableExtra(GameClientGD.SER_KEY);
			// Both models carry id 1, so the second notification, shown at 120 s, replaces the
			// first.
			assertEquals(Arrays.asList("体力", expected[0], expected[1], "1"),
					Arrays.asList(model.getTitleStr(), model.getMessage(), "" + model.getMark(), "" + model.getId()));
		}
		// Exactly two services were started.
		assertNull(shadowOf(activity).getNextStartedService());
	}

	@Test
	public void cameraPhotoReachesTheGame() throws Exception {
		// Registers MediaProvider under the media authority, so MediaStore calls from the activity
		// land in it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity.OpenChooseItem(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("图片来源", shadowOf(dialog).getTitle());
		assertEquals(Arrays.asList("拍照", "从相册选择"), Arrays.asList(shadowOf(dialog).getItems()));
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Item 0 takes a photo: ACTION_IMAGE_CAPTURE writing to syscamera.jpg in the package
		// folder, with request code 1.
		shadowOf(dialog).clickOnItem(0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		File dir = new File(Environment.getExternalStorageDirectory(), "com.android.shengame.gd");
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Arrays.asList(MediaStore.ACTION_IMAGE_CAPTURE, new File(dir, "syscamera.jpg").getPath(), "1"),
				Arrays.asList(started.intent.getAction(), output.getPath(), "" + started.requestCode));
		// No camera app runs, so the test writes the file the camera would have written.
		writeJpeg(new File(dir, "syscamera.jpg"));
		game.commands();

		// A cancelled result saves nothing. RESULT_OK re-encodes the photo into mybitmap.jpg, and
		// the game gets its path.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertFalse(new File(dir, "mybitmap.jpg").exists());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(new File(dir, "mybitmap.jpg").length() > 0);
		assertEquals(Collections.singletonList("SaveMyBitmap_" + new File(dir, "mybitmap.jpg").getPath()), game.commands());
	}

	@Test
	public void albumPhotoReachesTheGame() throws Exception {
		// Written before the provider is set up, because every provider query names this file as
		// the image's _data.
		writeJpeg(MediaProvider.PHOTO);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity.OpenChooseItem(activity);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Arrays.asList(Intent.ACTION_GET_CONTENT, "image/*", "0"), Arrays.asList(started.intent.getAction(), started.intent.getType(), "" + started.requestCode));
		File saved = new File(Environment.getExternalStorageDirectory(), "com.android.shengame.gd/mybitmap.jpg");
		game.commands();

		// RESULT_OK with no data intent saves nothing.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertFalse(saved.exists());
		// The content Uri is looked up through MediaProvider, whose _data row points at album.jpg,
		// and that photo is then saved.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertTrue(saved.length() > 0);
		assertEquals(Collections.singletonList("SaveMyBitmap_" + saved.getPath()), game.commands());
	}

	private static void writeJpeg(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// A 4 by 4 bitmap gives a small but decodable JPEG.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	// The device's media provider: its scanner answers a file's own Uri, and each image's _data is the album photo.
	public static class MediaProvider extends ContentProvider {
		/**
		 * Kept in the app cache dir, apart from the package folder that mybitmap.jpg goes to.
		 */
		static final File PHOTO = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Whatever method is called, the reply holds the file Uri of arg; method and extras
			// are ignored.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query, whatever its Uri, projection or selection, returns one row holding only
			// _data.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {PHOTO.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing and answer null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
