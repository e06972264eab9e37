// Stand-in for the Xiaomi game-center SDK's platform entry point, whose sign-in and billing
// services are not rebuilt here. It answers each listener on the calling thread: login fails (-102),
// pay is unpaid (-18003) and the user centre can't open, unless a test sets another answer.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {

	private static volatile MiCommplatform sInstance;

	private final Context context;
	private final MiAppInfo appInfo;
	private volatile int loginCode = -102;
	private volatile MiAccountInfo loginAccount;
	private volatile MiAccountInfo signedIn;
	private volatile int payCode = -18003;
	private volatile MiBuyInfoOnline buyInfo;
	private volatile boolean canOpenEntrancePage;

	private MiCommplatform(Context context, MiAppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		sInstance = new MiCommplatform(context, appInfo);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		MiAccountInfo account = loginCode == 0 ? loginAccount : null;
		signedIn = account;
		listener.finishLoginProcess(loginCode, account);
	}

	public void miLogout(OnLoginProcessListener listener) {
		signedIn = null;
		listener.finishLoginProcess(0, null);
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle bundle,
			OnPayProcessListener listener) {
		buyInfo = info;
		listener.finishPayProcess(payCode);
	}

	public boolean canOpenEntrancePage() {
		return canOpenEntrancePage;
	}

	/** Test-only: the code and account that the next logins answer. */
	public void setLoginResult(int code, MiAccountInfo account) {
		loginCode = code;
		loginAccount = account;
	}

	/** Test-only: the code that the next payments answer. */
	public void setPayResult(int code) {
		payCode = code;
	}

	/** Test-only: whether the user centre can open. */
	public void setCanOpenEntrancePage(boolean canOpen) {
		canOpenEntrancePage = canOpen;
	}

	public Context getContext() {
		return context;
	}

	public MiAppInfo getAppInfo() {
		return appInfo;
	}

	public MiAccountInfo getSignedInAccount() {
		return signedIn;
	}

	public MiBuyInfoOnline getBuyInfo() {
		return buyInfo;
	}
}
