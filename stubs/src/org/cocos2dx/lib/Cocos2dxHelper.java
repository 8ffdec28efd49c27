// Stand-in for the cocos2d-x engine's helper: it knows the activity and tells its package name.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static String getCocos2dxPackageName() {
		return sActivity.getApplicationContext().getPackageName();
	}
}
