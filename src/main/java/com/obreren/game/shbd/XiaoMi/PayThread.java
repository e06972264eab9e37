/*
 * Parses a semicolon-separated payment request and starts an online Mi payment for it on a
 * Looper-prepared thread, with the result going to PayListener.
 */
package com.obreren.game.shbd.XiaoMi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

class PayThread extends Thread {

	private final String szParam;

	PayThread(String szParam) {
		this.szParam = szParam;
	}

	@Override
	public void run() {
		Looper.prepare();
		// 参数格式: 订单号;米币数量;用户信息
		String[] szAllValue = szParam.split(";", -1);
		MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
		miBuyInfoOnline.setCpOrderId(szAllValue[0]); // 订单号
		miBuyInfoOnline.setCpUserInfo(szAllValue[2]); // 用户信息
		// Integer.valueOf throws NumberFormatException if the amount field is not a whole number,
		// ending the thread before the payment starts.
		miBuyInfoOnline.setMiBi(Integer.valueOf(szAllValue[1])); // 米币数量

		MiCommplatform.getInstance().miUniPayOnline(
				(Activity) XiaoMiHelper.sContext, miBuyInfoOnline, new Bundle(),
				new PayListener(this));
		Looper.loop();

	}
}
