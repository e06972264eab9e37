package com.obreren.game.shbd.XiaoMi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. The game itself is native; its commands reach the SDK through XiaoMiHelper.
 */
public class main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised with this activity, as SplashTest checks.
		XiaoMiHelper.setContext(this);
	}

}
