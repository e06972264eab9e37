/*
 * Starts the SDK login on its own Looper thread, passing the shared context cast to Activity and a
 * LoginListener that receives the result.
 */
package com.obreren.game.shbd.XiaoMi;

import android.app.Activity;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

class LoginThread extends Thread {

	@Override
	public void run() {
		Looper.prepare();
		MiCommplatform.getInstance().miLogin((Activity) XiaoMiHelper.sContext,
				new LoginListener(this));
		Looper.loop();
	}

}
