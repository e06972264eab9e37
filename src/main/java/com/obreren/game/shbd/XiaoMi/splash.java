/*
 * Splash activity that shows a layout and acts after a 1.5 second delay. If FirstReadyData reports
 * no ready data, it starts that data step. Otherwise it checks connectivity on a background thread
 * and either opens main or calls NetUtil.KillMeForNetBad.
 */
package com.obreren.game.shbd.XiaoMi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import cn.evrevia.liangshan.mi.R;

import com.obreren.tools.firstreadydata.FirstReadyData;
import com.obreren.tools.netutil.NetUtil;

public class splash extends Activity {

	private FirstReadyData frd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		frd = new FirstReadyData();
		// init must run before showLogo1, because HasReadyData is read there.
		frd.init(this);
		showLogo1();
	}

	private void showLogo1() {
		setContentView(R.layout.shbd_splash);

		// Each new Handler() binds to the main thread's Looper here, so both delayed runnables run
		// on the UI thread after 1500 ms.
		if (!frd.HasReadyData()) {
			// start ready data
			new Handler().postDelayed(new Runnable() {
				public void run() {
					frd.showReadyData();
				}
			}, 1500L);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Thread() {
						public void run() {
							Looper.prepare();
							// The network check runs on its own thread so it does not block the UI
							// while probing the given host.
							boolean isok = NetUtil.isOnline(splash.this,
									"www.baidu.com");
							if (!isok) {
								NetUtil.KillMeForNetBad(splash.this);
							} else {
								// open main activity
								Intent intent = new Intent(
										Intent.ACTION_MAIN);
								intent.setClass(getApplication(), main.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								Looper.loop();
							}
						}
					}.start();
				}
			}, 1500L);
		}

	}

}
