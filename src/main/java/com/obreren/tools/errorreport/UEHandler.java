/*
 * Turns an uncaught exception into a crash report screen. The stack trace is printed into an
 * in-memory stream and turned into a string. A new thread then starts UIErrorReport in a new task,
 * passing that text as "error" and "uehandler" as "by", and kills the current process. The
 * ReportApplication held here serves only as the context for starting that activity.
 */
package com.obreren.tools.errorreport;

import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UEHandler implements Thread.UncaughtExceptionHandler 
{
	private ReportApplication softApp;
	
	public UEHandler(ReportApplication softApp)
	{
		this.softApp = softApp;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) 
	{
		// Stays null if printing the trace fails, and that null is then passed on as the "error"
		// extra.
		String stackTrace = null;
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try 
        {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
      
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            
            stackTrace = new String(data);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        } 
        finally 
        {
            try 
            {
                if (printStream != null) 
                {
                	printStream.close();
                }
                if (baos != null) 
                {
                	baos.close();
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }         
        
        // Copied into a final local so the anonymous thread below can read it.
        final String info = stackTrace;
        // Runs on a fresh thread with its own prepared Looper rather than on the thread that
        // crashed.
        new Thread() {
			public void run() {
				Looper.prepare();

				Intent intent = new Intent(softApp, UIErrorReport.class);
				// NEW_TASK is needed because the start request comes from an application context,
				// not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("error", info);
				intent.putExtra("by", "uehandler");
				softApp.startActivity(intent);
				
				// The process is ended right after the start request, so the report screen does
				// not run inside the crashed process's state.
				android.os.Process.killProcess(android.os.Process.myPid());
				Looper.loop();
			}
		}.start();
	}
	
}
