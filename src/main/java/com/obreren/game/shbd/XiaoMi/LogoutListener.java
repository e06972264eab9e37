/*
 * Receives the SDK's logout result and ignores every code, because the switch has only a default
 * branch, so logout triggers no callback and no toast.
 */
package com.obreren.game.shbd.XiaoMi;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

class LogoutListener implements OnLoginProcessListener {

	final LogoutThread logoutThread;

	LogoutListener(LogoutThread logoutThread) {
		this.logoutThread = logoutThread;
	}

	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		// 注销结果不做处理
		switch (code) {
		default:
			break;
		}
	}

}
