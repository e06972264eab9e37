/*
 * Shows a crash report, lets the user add a note, and uploads both to an FTP server. onCreate
 * reads "error" and "by" from the intent, fills the views and wires both buttons to one listener.
 * Report writes the trace and the note to a private file named after the device id and the current
 * time. A background thread then stores that file over FTP in binary passive mode, toasts the
 * result and finishes. finish() sets the application's exit flag when the report came from
 * "uehandler", and onStart closes the screen whenever that flag is already set.
 */
package com.obreren.tools.errorreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obreren.libandroidtools.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class UIErrorReport  extends Activity
{
	/**
	 * Crash text from the "error" extra; it is shown in the view and written first into the upload
	 * file.
	 */
	private String info;
	/**
	 * Source tag: "uehandler" or "error.log" changes the hint text and what finish() does.
	 */
	private String by;
	private EditText reportError;
	private Button btnReport ;
	private Button btnCancel;
	private BtnListener btnListener;
	
	private ReportApplication softApplication;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.error_report);
        
        softApplication = (ReportApplication)getApplication();
        
        by = getIntent().getStringExtra("by");
        info = getIntent().getStringExtra("error");
        
        TextView txtHint = findViewById(R.id.txtErrorHint);
        txtHint.setText(getErrorHint(by));
        
        EditText editError = findViewById(R.id.editErrorContent);
        reportError = findViewById(R.id.editContent);
        editError.setText(info);

        
        btnListener = new BtnListener();
        btnReport = findViewById(R.id.btnREPORT);
        btnCancel = findViewById(R.id.btnCANCEL);
        btnReport.setOnClickListener(btnListener);
        btnCancel.setOnClickListener(btnListener);
	}

	/**
	 * Picks a phrase by source and formats it into the errorHint resource, e.g. "uehandler" gives
	 * format(errorHint, " when the app running", 1). An unknown source gives an empty phrase, and
	 * nCount is 1 on every path.
	 */
	private String getErrorHint(String by)
	{
		String p = "";
		int nCount = 1;
		
		if ("uehandler".equals(by) == true)
		{
			p = " when the app running";
		}
		else if ("error.log".equals(by) == true)
		{
			p = " when last time the app running";
			nCount = 1;
		}

		
		
		return String.format(getResources().getString(R.string.errorHint), 
				p, 
				nCount);
	}
    
	@Override 
	public void onStart()
	{
		super.onStart();
		
		// If an earlier report already asked the app to exit, this screen closes as soon as it
		// becomes visible again.
		if (softApplication.need2Exit() == true)
		{
			finish();
		}
	}
	
	private void NotifyText(String szText)
	{
		Toast toast = Toast.makeText(this, szText, Toast.LENGTH_SHORT);
		toast.show();
	}
	

	@Override 
	public void finish()
	{
		super.finish();
		
		

		// "error.log" reports leave the exit flag untouched; only crash-time reports set it.
		if ("error.log".equals(by) == true)
		{

		}
		else if ("uehandler".equals(by) == true)
		{
			softApplication.setNeed2Exit(true);
		}
	}
	
	
	class BtnListener implements View.OnClickListener
	{
		@SuppressLint("WorldReadableFiles")
		@Override
		public void onClick(View v) 
		{
			// Report path: build the file on this thread, then upload it on a worker thread.
			if (v == btnReport)
			{
				final String re = reportError.getText().toString() ;
				
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);    
		        final String myphoneuid = tm.getDeviceId();

		        
				//创建临时文件,文件名 shbd_crash_手机ID_时间戳.txt
				String PATH_FILES = getFilesDir().getPath() + File.separator;
				// For example, "shbd_crash_" + id + "_" + 1700000000000 + ".txt"; the same bare
				// name is used as the FTP remote name.
				final String szOnlyFileName = "shbd_crash_" + myphoneuid + "_" + System.currentTimeMillis() + ".txt";
				final String szFileName = PATH_FILES + szOnlyFileName;
				//先写到临时文件中
				try
				{
					// openFileOutput writes into getFilesDir(), the same folder as szFileName, so
					// the upload reads back exactly this file.
					FileOutputStream fOut = openFileOutput(szOnlyFileName,
				    MODE_PRIVATE);
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.write(info);
					osw.write(String.format("\n用户输入的内容：\n%s", re));
					osw.flush();
					osw.close();
				} 
				catch (FileNotFoundException e) 
			    {
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}	
				
 				new Thread()
 				{
 					public void run()
 					{
 				        // Toast needs a Looper on the calling thread, so one is prepared before
 				        // any NotifyText call here.
 				        Looper.prepare();
 				        
 				        FTPClient con = new FTPClient();
 				        try 
 				        {
 				        	con.setConnectTimeout(20000);
 				            // Host and port come from the errorreport.ftp.host and
 				            // errorreport.ftp.port system properties, falling back to the defaults
 				            // given.
 				            con.connect(System.getProperty("errorreport.ftp.host", "203.0.113.10"), Integer.getInteger("errorreport.ftp.port", 21));
 				            if (con.login("<FTP_USER>", "<FTP_PASSWORD>")) 
 				            {
 				                con.setFileType(FTP.BINARY_FILE_TYPE);
 				                con.enterLocalPassiveMode();
 				                File file = new File(szFileName);
 				                FileInputStream ifile = new FileInputStream(file);
 				                
 				                boolean nResult;
 				                // The finally block closes the local file even if storeFile
 				                // throws.
 				                try
 				                {
 				                	nResult = con.storeFile(szOnlyFileName, ifile);
 				                }
 				                finally
 				                {
 				                	ifile.close();
 				                }
 				                if (nResult == true)
 				                {
 				                	NotifyText("成功发送崩溃报告,我们会越来越棒!");
 				                }
 				                else
 				                {
 				                	NotifyText("发送崩溃报告失败!");
 				                }
 				                // Logout and disconnect run only on the logged-in path; every
 				                // path, including the exception paths, ends by finishing the
 				                // activity.
 				                con.logout();
 				                con.disconnect();
 				                
 				                //最后善后处理
 				                UIErrorReport.this.finish();
 				            }
 				            else
 				            {
 				            	NotifyText("无法登录到崩溃报告服务器!");
 				            	UIErrorReport.this.finish();
 				            }
 				            
 				        } 
 				        catch (SocketException e) 
 				        {
 				        	NotifyText("发送崩溃报告失败 SocketException ->" + e.getMessage());
 				        	UIErrorReport.this.finish();
 				        } 
 				        catch (IOException e) 
 				        {
 				        	NotifyText("发送崩溃报告失败 IOException ->" + e.getMessage());
 				        	UIErrorReport.this.finish();

 				        }			
 				        
 						// Runs this thread's message loop so the toasts queued above can be
 						// processed.
 						Looper.loop();
 					}
 				}.start();

			}
			else if (v == btnCancel)
			{
				UIErrorReport.this.finish();
			}
		}
		
	}

}
