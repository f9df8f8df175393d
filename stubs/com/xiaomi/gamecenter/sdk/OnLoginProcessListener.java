package com.xiaomi.gamecenter.sdk;

// Stand-in for Xiaomi's sign-in listener: code 0 is a successful login.

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener
{
	void finishLoginProcess(int code, MiAccountInfo account);
}
