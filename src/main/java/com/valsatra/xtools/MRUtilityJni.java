/*
 * Declares one native method, so a call needs its implementing library already loaded.
 */
package com.valsatra.xtools;

import android.app.Activity;

public class MRUtilityJni {
	// 把Activity交给游戏的原生代码
	public static native void initJni(Activity activity);
}
