/*
 * Shows a short toast from a fresh thread. Looper.prepare() runs first because a Toast needs a
 * Looper on the thread that creates it.
 */
package com.obreren.game.shbd.XiaoMi;

import android.os.Looper;
import android.widget.Toast;

class LoginFailToastThread extends Thread {

	final LoginListener loginListener;

	LoginFailToastThread(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(XiaoMiHelper.sContext,
				"\u767b\u9646\u5931\u8d25", Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
}
