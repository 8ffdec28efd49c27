// Stand-in for the IX SDK's player data: the values that the game hands to the SDK.
package com.ixsdk.pay.login;

public class IXUserGameData {
	public String userRoleId, userBalance, userRoleName, userRoleLevel, userVipLevel, userZoneId, userZoneName, userPartyName;

	public void setUserRoleId(String value) { userRoleId = value; }

	public void setUserBalance(String value) { userBalance = value; }

	public void setUserRoleName(String value) { userRoleName = value; }

	public void setUserRoleLevel(String value) { userRoleLevel = value; }

	public void setUserVipLevel(String value) { userVipLevel = value; }

	public void setUserZoneId(String value) { userZoneId = value; }

	public void setUserZoneName(String value) { userZoneName = value; }

	public void setUserPartyName(String value) { userPartyName = value; }
}
