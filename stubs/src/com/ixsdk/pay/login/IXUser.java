// Stand-in for the IX SDK's signed-in account: its channel user id and IX token.
package com.ixsdk.pay.login;

public class IXUser {
	private final String mChannelUserId;
	private final String mIXToken;

	public IXUser(String channelUserId, String ixToken) {
		mChannelUserId = channelUserId;
		mIXToken = ixToken;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}

	public String getIXToken() {
		return mIXToken;
	}
}
