package com.xiaomi.gamecenter.sdk;

// Stand-in for Xiaomi's exit-dialog listener: the player's answer arrives as a code.

public interface OnExitListner
{
	void onExit(int code);
}
