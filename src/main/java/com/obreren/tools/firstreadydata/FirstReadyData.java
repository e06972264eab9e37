/*
 * Copies data files bundled as assets into internal storage the first time the app runs, and shows
 * progress on a splash layout. Call init first: it stores the context, which must be an Activity,
 * along with the target folder and the AssetManager. HasReadyData reads a stored flag.
 * showReadyData first checks free space against the total asset size, then copies on a worker
 * thread. The copy loop sends messages to mHandler: 0 for progress, 1 for success and 2 for
 * failure. On success the flag is saved, a restart of the same intent is scheduled, and the
 * process exits. On failure or low space the process ends after a short delay.
 */
package com.obreren.tools.firstreadydata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obreren.libandroidtools.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FirstReadyData
{

	private ProgressBar pbar = null;
	private TextView ptv = null;
	/**
	 * Count of files copied so far across both copy calls. It is never reset and feeds the
	 * progress percentage.
	 */
	private int nStep = 0;

	/**
	 * Fixed divisor for progress, e.g. arg1 6 gives 6*100/13 = 46.
	 */
	private int nMaxStep = 13;

	private String szWritePath = null;
	
	public AssetManager assetManager = null;
	public Context cct = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so that
	 * thread must own the UI.
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
				case 0:
				{
					pbar.setProgress( msg.arg1 * 100 / nMaxStep);
					String oldstr = cct.getResources().getString(R.string.text_readydataing);
					ptv.setText(oldstr + msg.obj.toString());
				}
				break;
				case 1:
				{
					pbar.setProgress( 100);
					ptv.setText(cct.getResources().getString(R.string.test_readyok));

					SharedPreferences  sprefs = PreferenceManager.getDefaultSharedPreferences(cct);
					// commit() writes the flag synchronously before the process exits, so
					// HasReadyData returns true after the restart.
					sprefs.edit().putBoolean("HasReadyData", true).commit();
					
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							
							//plat interfac,appear the process-restart
					        PendingIntent RESTART_INTENT = PendingIntent.getActivity(
					        		cct, 0, new Intent(((Activity)cct).getIntent()), ((Activity)cct).getIntent().getFlags());
					        AlarmManager amgr = (AlarmManager) cct.getSystemService(Context.ALARM_SERVICE);
					        // Re-launches the same activity intent 500 ms after this point;
					        // System.exit then ends the current process, so the next start is
					        // fresh.
					        amgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, RESTART_INTENT);
					        System.exit(2);
						}
					}, 1000);

				}
				break;
				case 2:
				{
					//拷贝数据失败
					ptv.setText(cct.getResources().getString(R.string.text_readyfailed1)+getApplicationName()+cct.getResources().getString(R.string.text_readyfailed2));
					new Handler().postDelayed(new Runnable() 
					{
						@Override
						public void run() {
							// Leaves the failure text on screen for 1.5 s before exiting.
							System.exit(2);
							
						}
					}, 1500);
				}
				break;
			}
		}
	};

	public void init(Context pContext)
	{
		cct = pContext;
		// All copied files go under the app's private files folder.
		szWritePath = cct.getFilesDir().getAbsolutePath();
		assetManager = cct.getAssets();
	}

	public boolean HasReadyData()
	{
		SharedPreferences  sprefs = PreferenceManager.getDefaultSharedPreferences(cct);
		return sprefs.getBoolean("HasReadyData", false);
		
	}
	
	/**
	 * Sizes ".zpk" files at the asset root and ".mp3" files under "music", then compares their sum
	 * with the bytes available on the data partition.
	 */
	public void showReadyData()
	{
		((Activity)cct).setContentView(R.layout.readydata_splash);  
		
		//首次运行,拷贝assets中至于数据
		long nWillCopyDataLen = 0;
		nWillCopyDataLen += getAssetsFileSize("", ".zpk");
		nWillCopyDataLen += getAssetsFileSize("music", ".mp3");	//音频文件		
		
			
		File pathFile = Environment.getDataDirectory();  
	    StatFs statfs = new StatFs(pathFile.getPath());  

	        //获取block的SIZE  
	    double nBlockSize = statfs.getBlockSize();  
	        //获取BLOCK数量  
	    double nAvailaBlock = statfs.getAvailableBlocks();  
	        //已知目录下可用的字节数  
	    double nInnerFreeSize = nBlockSize * nAvailaBlock;  
	    // On low space the layout is shown without progress, and the process is killed after 1.2 s
	    // so the toast can be read.
	    if ( nInnerFreeSize < nWillCopyDataLen )
	    {
	    	//内存空间不足,将APP依赖进程关闭
	    	Toast.makeText(cct, cct.getResources().getString(R.string.text_nomemory), Toast.LENGTH_SHORT).show();
	    	
	    	new Handler().postDelayed(new Runnable() 
			{
				public void run() 
				{				        	
			        android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 1200);
	    }
	    else
	    {
			pbar = ((Activity)cct).findViewById(R.id.progressBar1);	
			pbar.setProgress(0);	
			ptv = ((Activity)cct).findViewById(R.id.textView1);	
					
			Thread mThread = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The && means the music copy runs only if the root copy succeeded. Nothing is
					// sent here on false, because the copy method itself sends message 2 when a
					// file fails.
					if (copyAssetsFileToPath("", ".zpk", szWritePath)
							&& copyAssetsFileToPath("music", ".mp3", szWritePath + "/music"))
					{
						Message msg = new Message();
						msg.what = 1;			//成功
						mHandler.sendMessage(msg);
					}
				}
			});
			mThread.start();	    	
	    }
	}
	
	/**
	 * Reads the label from the package's ApplicationInfo; it is used in the copy-failure message.
	 */
	public String getApplicationName()
	{
		PackageManager packageManager = null;
		ApplicationInfo applicationinfo = null;

		try
		{
			packageManager = cct.getApplicationContext().getPackageManager();
			applicationinfo = packageManager.getApplicationInfo(cct.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationinfo);
		return applicationName;
	}
	
	
	/**
	 * Sums the asset lengths of files in path whose name contains szTail anywhere, e.g.
	 * "x.zpk.bak" also matches. A list failure returns 0, and an openFd failure stops the loop and
	 * returns the partial sum.
	 */
	private long getAssetsFileSize(String path, String szTail)
	{
		String[] files;
		long nRet = 0;
		try 
		{
			files = assetManager.list(path);
		} 
		catch (IOException e1) 
		{
			Toast.makeText(cct, "Failed to get asset file list", Toast.LENGTH_SHORT).show();
			return nRet;
		}

		for (String filename : files) 
		{     
			if ( filename.indexOf( szTail ) >= 0 )
			{
				AssetFileDescriptor afd = null;
				try 
				{
					 // Root assets are opened by bare name; subfolder assets need the "path/"
					 // prefix.
					 if (path.equalsIgnoreCase(""))
					 {
						 afd = assetManager.openFd(filename);
					 }
					 else
					 {
						 afd = assetManager.openFd(path + "/" + filename);
					 }
				} 
				catch (IOException e) 
				{
					Toast.makeText(cct, "Failed to get asset file length:->"+filename, Toast.LENGTH_SHORT).show();
					break;
				}
				if ( afd != null)
				{
					nRet += afd.getLength();
					try
					{
						afd.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		return nRet;
	}
	

	// 将 /assets/path/ 某种文件拷贝到指定的目录
	@SuppressLint("ShowToast")
	private boolean copyAssetsFileToPath(String path, String szTail, String szTargetPath) 
	{
		String[] files;

		try 
		{
			files = assetManager.list(path);
		} catch (IOException e1) 
		{
			Toast.makeText(cct, "Failed to get asset file list", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 建立子目录
		File pPath = new File(szTargetPath);
		if (pPath.exists() == false) 
		{
			// mkdir creates only the last folder, so the parent must already exist, as szWritePath
			// does.
			pPath.mkdir();
		}

		for (String filename : files) 
		{
			if ( filename.indexOf( szTail ) >= 0 )
			{
				// Progress is sent before the copy, so it reports the number of files finished so
				// far; the first file shows 0.
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = nStep;
				msg.obj = filename;
				mHandler.sendMessage(msg);
				
				InputStream in = null;
				try 
				{
					if (path.equalsIgnoreCase(""))
					{
						in = assetManager.open(filename);
					}
					else
					{
						in = assetManager.open(path + "/" + filename);
					}
					File outFile = new File(szTargetPath, filename);

					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out          
					byte[] buffer = new byte[1024];
					int read;

					while ((read = in.read(buffer)) != -1) 
					{
						out.write(buffer, 0, read);
					}

					in.close();

					out.flush();
					out.close();

					// Counted only after the file is fully written and both streams are closed.
					nStep++;				
				} 
				catch (IOException e) 
				{
					// Posted so the toast is made on the handler's thread, not on this worker
					// thread.
					mHandler.post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(cct, "Failed to copy asset file:->" + filename, Toast.LENGTH_SHORT).show();
						}
					});
					msg = new Message();
					msg.what = 2;	//失败
					mHandler.sendMessage(msg);
					return false;
				}
			}
		}
		return true;
	}
}
