// Stand-in for the IX SDK's login callbacks.
package com.ixsdk.pay.login;

public interface IXUserActionListener {
	void onLoginSuccess(IXUser user);

	void onLoginOut();

	void onLoginFail(String reason);
}
