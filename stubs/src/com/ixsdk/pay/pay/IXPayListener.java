// Stand-in for the IX SDK's payment callbacks.
package com.ixsdk.pay.pay;

public interface IXPayListener {
	void onSuccess(IXPayResult payResult);

	void onPending(IXPayResult payResult);

	void onFail(String reason);
}
