// Stand-in for the IX channel SDK (login and payment): no sign-in or billing, it signs in the account that a test sets and answers unpaid unless a test sets it to pay.
package com.ixsdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.ixsdk.pay.login.IXUser;
import com.ixsdk.pay.login.IXUserActionListener;
import com.ixsdk.pay.login.IXUserGameData;
import com.ixsdk.pay.pay.IXPayListener;
import com.ixsdk.pay.pay.IXPayResult;

public class IXProxy {
	private static final IXProxy sInstance = new IXProxy();
	private IXUserActionListener mListener;
	private IXUser mUser;
	private String mPayChannel = "";
	private boolean mPaid;
	public IXUserGameData userGameData;
	public String orderExtraInfo, orderItemId, orderGoodName;
	public int orderPrice;

	public static IXProxy getInstance() {
		return sInstance;
	}

	public void setUser(IXUser user) {
		mUser = user;
	}

	public void setPayChannel(String channel) {
		mPayChannel = channel;
	}

	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	public void launchActivityCreate(Activity activity) {
	}

	public void activityResume(Activity activity) {
	}

	public void activityPause(Activity activity) {
	}

	public void activityDestroy(Activity activity) {
	}

	public void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void extFunc(Activity activity, Object obj, int code, Intent intent) {
	}

	public void setUserActionListener(IXUserActionListener listener) {
		mListener = listener;
	}

	public void userLogin(Activity activity) {
		if (mUser != null)
			mListener.onLoginSuccess(mUser);
		else
			mListener.onLoginFail("no account");
	}

	public void userLogout(Activity activity) {
		mListener.onLoginOut();
	}

	public String getPayChannel(Activity activity) {
		return mPayChannel;
	}

	public void setUserGameData(Activity activity, IXUserGameData data) {
		userGameData = data;
	}

	public void pay(Activity activity, IXPayListener listener, String extraInfo, String itemId, String goodName, int price) {
		orderExtraInfo = extraInfo;
		orderItemId = itemId;
		orderGoodName = goodName;
		orderPrice = price;
		if (mPaid)
			listener.onSuccess(new IXPayResult());
		else
			listener.onFail("unpaid");
	}
}
