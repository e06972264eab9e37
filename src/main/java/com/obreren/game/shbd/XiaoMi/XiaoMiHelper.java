/*
 * Entry point the game calls. setContext stores the context, builds the command table and
 * initialises the Mi SDK; it must run before SendCommand, which would otherwise hit a null table.
 * SendCommand maps a command name to a number and starts a thread for login, logout, pay or the
 * user centre, each reading the shared static context. Only login results return to native code,
 * through nativeXiaoMiCallback.
 */
package com.obreren.game.shbd.XiaoMi;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.PayMode;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.HashMap;

public class XiaoMiHelper
{
	/**
	 * Shared by every worker class in the package; the login and pay workers cast it to Activity,
	 * so it must be an Activity for those to work.
	 */
	static Context sContext;
	
    private static HashMap<String, Integer> pCmdList;
	public static void setContext(Context pContext)
	{
		sContext = pContext;
		
	   	 // The table is rebuilt on each setContext call, and its keys are the exact,
	   	 // case-sensitive command names that SendCommand accepts.
	   	 pCmdList = new HashMap<String, Integer>();
	     pCmdList.put("login",0);
	     pCmdList.put("logout",1);
	     pCmdList.put("pay",2);
	     pCmdList.put("usercenter",3);
		
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(0);// 米大联盟上申请的id
        appInfo.setAppKey("YOUR_APP_KEY");
        appInfo.setAppType(MiGameType.online); // 单机游戏传入MiGameType.offline 否则MiGameType.online.
        appInfo.setPayMode(PayMode.custom);// 与米大联盟签约分成后传入PayMode.code / PayMode.custom 否则传入PayMode.localcode
        // / PayMode.localcustom.
        appInfo.setOrientation(ScreenOrientation.vertical);
        MiCommplatform.Init(sContext, appInfo);		
	}
	
	public static void SendCommand(String szCmd, String szParam)
	{
		Integer nCmdValue = pCmdList.get(szCmd);
		// Unknown names are ignored silently; szParam is read only by the pay command.
		if (nCmdValue == null)
		{
			return;
		}
		switch (nCmdValue)
		{
			case 0:
			{
				new LoginThread().start();
			}
				break;
	
			case 1:
			{
				new LogoutThread().start();
			}
				break;
			case 2:
			{
				new PayThread(szParam).start();
			}
				break;
			case 3:
			{
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						// The user-centre activity is started by action name only when the SDK
						// reports that the entrance page can open.
						boolean canOpen = MiCommplatform.getInstance().canOpenEntrancePage();
	
						if (canOpen) {
							Intent intent = new Intent();
							intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
							sContext.startActivity(intent);
						} else {
							// 无法打开用户中心时给出提示
							Toast.makeText(sContext,
									"\u6682\u65f6\u4e0d\u80fd\u8fdb\u5165\u7528\u6237\u4e2d\u5fc3\uff01",
									Toast.LENGTH_SHORT).show();
						}
						Looper.loop();
					}
				}.start();
			}
				break;
		}
	}
	
	/**
	 * Declared native, so a library providing it must be loaded before a login succeeds, or the
	 * call throws UnsatisfiedLinkError.
	 */
	public native static void nativeXiaoMiCallback(String szCmd, String szParam);
}
