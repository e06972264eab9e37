/*
 * Calls the SDK logout on a Looper-prepared thread, handing it a LogoutListener whose result is
 * discarded.
 */
package com.obreren.game.shbd.XiaoMi;

import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

class LogoutThread extends Thread {

	@Override
	public void run() {
		Looper.prepare();
		MiCommplatform.getInstance().miLogout(new LogoutListener(this));
		Looper.loop();
	}
}
