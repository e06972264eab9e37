/*
 * Network helpers. isOnline reports true only when there is a connected active network and the
 * given host name resolves. KillMeForNetBad shows the bad-network toast on the main thread, then
 * kills the process 1200 ms later.
 */
package com.obreren.tools.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obreren.libandroidtools.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil
{
	public static boolean isOnline(Context pContext, String szHost)
	{
		ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			return false;
		}
		try
		{
			// Only whether the lookup succeeds matters, and an UnknownHostException counts as
			// offline.
			InetAddress.getByName(szHost);
			return true;
		}
		catch (UnknownHostException e)
		{
			return false;
		}
	}

	public static void KillMeForNetBad(final Context pContext)
	{
		// The caller's Looper may never loop, so the toast and the exit run on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				Toast.makeText(pContext, pContext.getResources().getString(R.string.ldt_text_netbad), Toast.LENGTH_SHORT).show();

				// This is posted to the same main-thread handler once the toast is shown, so the
				// toast is visible before the kill.
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1200);
			}
		});
	}
}
