/*
 * Turns the SDK's login result code into an action. On success the user id and session are
 * forwarded to native code as one string. Every other code only shows a short toast, and the -102
 * case raises its toast from a separate thread.
 */
package com.obreren.game.shbd.XiaoMi;

import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

class LoginListener implements OnLoginProcessListener {
	final LoginThread loginThread;

	LoginListener(LoginThread loginThread) {
		this.loginThread = loginThread;
	}

	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		switch (code) {
		case 0: // 登陆成功
			long uid = accountInfo.getUid(); // 获取用户的登录后的 UID（即用户唯一标识）
			String session = accountInfo.getSessionId(); // 获取用户的登录的 Session
			// Sends the command XIAOMI_LOGINOK with the payload "uid;session", so uid 12345 and
			// session abc give "12345;abc".
			XiaoMiHelper.nativeXiaoMiCallback(
					"XIAOMI_LOGINOK",
					uid + ";" + session);

			break;
		case -12: // 取消登陆
			Toast.makeText(XiaoMiHelper.sContext,
					"\u53d6\u6d88\u767b\u5f55", Toast.LENGTH_SHORT).show();
			break;
		case -102: // 登陆失败
			new LoginFailToastThread(this).start();
			break;
		case -18006: // 登录操作正在进行中
			Toast.makeText(XiaoMiHelper.sContext,
					"\u767b\u5f55\u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(XiaoMiHelper.sContext,
					"\u767b\u9646\u5931\u8d25", Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
