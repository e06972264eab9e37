/*
 * Installs a UEHandler for this application as the default handler of uncaught exceptions at
 * startup, and keeps a need-to-exit flag that starts false.
 */
package com.obreren.tools.errorreport;

import android.app.Application;

public class ReportApplication extends Application
{
	private boolean bNeed2Exit = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new UEHandler(this));
	}

	public boolean need2Exit()
	{
		return bNeed2Exit;
	}

	public void setNeed2Exit(boolean bNeed2Exit)
	{
		this.bNeed2Exit = bNeed2Exit;
	}
}
