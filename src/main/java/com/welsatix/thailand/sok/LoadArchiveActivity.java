/*
 * Makes sure the game's OBB expansion file exists and matches an expected MD5 before the player
 * activity starts, and sends one-time launch reports to a stats URL. After storage permission is
 * granted, LoadobbOnCreate prepares the local file and handler, and downloadObbUpdate posts the
 * first task. From then on, string messages on mHandler drive the flow: verify on a worker thread;
 * ask before downloading a missing or bad file; run a ranged or plain HTTP download; verify again.
 * Success launches the player activity. The download thread writes m_cur/m_max, the progress-text
 * task reads them, and m_taskCancel stops that task.
 */
package com.welsatix.thailand.sok;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordetix.callback.InitCallBack;
import com.tordetix.sdk.GamePipSdk;
import com.welsatix.soklib.HashFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ru.lenovo.banner_2;

public class LoadArchiveActivity extends Activity
{

	/**
	 * Only a default: downloadObbUpdate replaces it with the cdn_url string resource before any
	 * download, so the remote path is that resource followed by the OBB file name.
	 */
	private static String CDN_URL = "http://203.0.113.10/mu/";

	/**
	 * Progress is counted in 2048-byte units: a 10,000,000-byte OBB gives a maximum of 10,000,000
	 * / 2048 = 4882.
	 */
	private final int SIZE_K = 2048;
	/**
	 * Tags carried in Message.obj by postMessage and matched with equals in handleMessage; each
	 * one selects a step of the load flow.
	 */
	private final String TASK_DOWNLOAD_OBB = "task_download_obb";
	private final String TASK_COMPLETE_CHECK = "task_complete_check";
	private final String TASK_FAIL_CHECK = "task_fail_check";
	private final String TASK_NOTI_UNITY = "task_noti_unity";

	private String m_obbFileName;
	private String m_obbLocalPath;
	private String m_obbRemotePath;

	/**
	 * The expected MD5 and size are read from string resources; the size is an int, so the
	 * resource must parse as one.
	 */
	private String m_obbMd5;
	private int m_obbSize;

	private Dialog m_hintDialog;
	private Dialog m_askDialog;

	private ProgressDialog m_pDialog;
	private Handler mHandler;

	private ProgressBar m_cProgress;
	private TextView m_cProgressText;
	/**
	 * The download thread writes these, and the progress-text task reads them every 300 ms.
	 */
	private int m_cur;
	private int m_max;
	/**
	 * Set to true while the ask dialog is open, after a successful verify and before the launch;
	 * it is the only thing that ends ShowCustomProgressBarAsyncTask's loop.
	 */
	private boolean m_taskCancel;

	/**
	 * Static report fields, filled once per process by GetAndroidInfoForSendData; an empty m_cid
	 * means they have not been collected yet.
	 */
	public static String m_SendThailandData = "";
	public static String m_gameid = "";
	public static String m_cid ="";
	public static String m_version ="";
	public static String m_model = "";
	public static String m_pmodel = "";
	public static String m_channel = "";

	/**
	 * Refreshes the progress text until m_taskCancel is set; myProgress stays 0, so the while
	 * condition ends only through the flag.
	 */
	public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		int myProgress;

		@Override
		protected void onPreExecute()
		{
			myProgress = 0;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			while (myProgress < 100 && !m_taskCancel)
			{
				publishProgress(myProgress);
				SystemClock.sleep(300);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Shows units done over total, e.g. "2441/4882" halfway through a 10,000,000-byte
			// file.
			m_cProgressText.setText(m_cur + "/" + m_max);
		}

		@Override
		protected void onPostExecute(Void result)
		{
		}
	}

	/**
	 * Logs at error level under the "Unity" tag and ignores null.
	 */
	public static void DebugLog(String msg)
	{
		if (msg != null)
		{
			Log.e("Unity", msg);
		}
	}

	/**
	 * Runs from onCreate before Android 6.0, otherwise from the permission callback once both
	 * storage permissions are granted.
	 */
	private void LoadobbOnCreate()
	{
		String mSDPath = Environment.getExternalStorageDirectory().getPath();
		// \main.{applicationVersion}.{bundleIdentifier}.obb

		m_obbFileName = getObbFileName();

		// OBB files live under Android/obb/<package>/ on external storage.
		String path = mSDPath + "/Android/obb/" + getPackageName() + "/";
		m_obbLocalPath = path + m_obbFileName;

		//创建本地obb目录
		final File obbDir = new File(path);

		if (!obbDir.exists())
		{
			try
			{
				obbDir.mkdirs();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		//创建文件
		File file = new File(m_obbLocalPath);

		// The empty file makes verifyObbFile take its exists branch, and its length of 0 makes a
		// ranged download start at byte 0.
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		// The handler must exist before downloadObbUpdate, because that method posts through
		// mHandler.
		initHandler();
		//判断是否需要更新
		downloadObbUpdate();
	}

	/**
	 * Must run on the main thread: it builds dialogs and starts an AsyncTask. The custom bar and
	 * text are views in progressdialog_layout, and resetting m_taskCancel lets the text-refresh
	 * task run again.
	 */
	private void initProgressDialog(int titleId, int messageId)
	{
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setTitle(getString(titleId));
		m_pDialog.setMessage(getString(messageId));
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setCancelable(false);

		m_cProgress = (ProgressBar)findViewById(R.id.customProgress);
		m_cProgressText = (TextView)findViewById(R.id.progressDisplay);

		m_taskCancel = false;
		new ShowCustomProgressBarAsyncTask().execute();
	}

	private void initHintDialog(int titleId)
	{
		m_hintDialog = new AlertDialog.Builder(LoadArchiveActivity.this).setTitle(getString(titleId)).setMessage(getString(R.string.obb_ask_msg)).setPositiveButton(getString(R.string.obb_ask_dl), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_hintDialog.dismiss();
			}
		}).create();
		m_hintDialog.setCanceledOnTouchOutside(false);
		m_hintDialog.setCancelable(false);

		m_hintDialog.show();
	}

	/**
	 * The free-space check only picks the message text; both buttons stay available. Download
	 * starts downloadObb, and the other button only dismisses the dialog.
	 */
	private void askObbDownload(int messageResId)
	{
		boolean fit = sizeCheck(m_obbSize);
		// no download runs while asking: the progress task ends
		m_taskCancel = true;

		m_askDialog = new AlertDialog.Builder(LoadArchiveActivity.this).setTitle(getString(messageResId)).setMessage(fit ? getString(R.string.obb_ask_msg) : getString(R.string.obb_ask_size)).setPositiveButton(getString(R.string.obb_ask_dl), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				downloadObb();
				m_askDialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.obb_ask_jump), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_askDialog.dismiss();
			}
		}).create();
		m_askDialog.setCanceledOnTouchOutside(false);
		m_askDialog.setCancelable(false);

		m_askDialog.show();
	}

	/**
	 * Sets up the UI on the calling thread, then moves the network work to a named background
	 * thread.
	 */
	public void downloadObb()
	{
		initProgressDialog(R.string.obb_progress_title, R.string.obb_progress_message);

		new Thread("th_downloadObb")
		{
			public void run()
			{
				rangeDownloadObb();
			}

		}.start();
	}

	/**
	 * Gives "main.<versionCode>.<package>.obb", e.g. versionCode 12 gives
	 * "main.12.com.welsatix.thailand.sok.obb".
	 */
	private String getObbFileName()
	{

		String applicationPackage = getPackageName();

		PackageInfo pinfo = null;
		try
		{
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		int versionCode = pinfo.versionCode;

		return "main." + versionCode + "." + applicationPackage + ".obb";
	}

	//校验obb的MD5
	private boolean checkMD5(String localPath, String targetMd5)
	{
		// Any hashing exception leaves md5 null, so the check returns false instead of throwing;
		// the hex comparison ignores case.
		String md5 = null;

		try
		{
			md5 = HashFile.getHash(localPath, "MD5");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return md5 != null && md5.equalsIgnoreCase(targetMd5);
	}

	// md5 complete check finish
	private void completeCheck()
	{
		// Runs on a worker thread started by the handler, so the MD5 pass does not block the main
		// thread.
		m_pDialog.dismiss();

		verifyObbFile(m_obbLocalPath, m_obbMd5, m_obbSize);
	}

	//fail check ask download
	private void failCheck()
	{
		// Runs on the main thread through the handler, so it can show the ask dialog directly.
		askObbDownload(R.string.obb_dl_failed);
	}

	/**
	 * A file already at full length goes straight to verification. Otherwise a two-byte range
	 * request tests whether the server returns data. If it does, the download resumes from the
	 * current length; if not, directDownloadObb fetches the whole file. The result is posted as
	 * TASK_COMPLETE_CHECK or TASK_FAIL_CHECK.
	 */
	private void rangeDownloadObb()
	{
		boolean complete = false;

		byte[] buf = new byte[4096];

		File localFile = new File(m_obbLocalPath);

		if (localFile.length() == m_obbSize)
		{
			completeCheck();
		}
		else
		{
			m_cProgress.setMax(m_obbSize / SIZE_K);

			m_max = m_obbSize / SIZE_K;

			int ret = 0;

			// Resumes after the bytes already on disk: with 5,000,000 of 10,000,000 bytes present,
			// the header becomes "bytes=5000000-10000000".
			int startPos = (int) localFile.length();

			try
			{
				URL remoteUrl = new URL(m_obbRemotePath);

				// probe whether the server honours range requests
				URLConnection con1 = remoteUrl.openConnection();
				con1.setAllowUserInteraction(true);
				con1.setRequestProperty("connection", "close");
				con1.setRequestProperty("RANGE", "bytes=2-3");
				con1.setConnectTimeout(60 * 1000);


				try
				{
					InputStream input = con1.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(input);
					// ret stays 0 if the probe throws or returns nothing, which sends control to
					// the plain download.
					ret = bis.read(buf, 0, 1024);
					bis.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}


				if (ret > 0)
				{
					URL remoteUrl2 = new URL(m_obbRemotePath);
					URLConnection con2 = remoteUrl2.openConnection();
					con2.setAllowUserInteraction(true);

					con2.setRequestProperty("RANGE", "bytes=" + startPos + "-" + m_obbSize);

					if (!localFile.exists())
					{
						localFile.createNewFile();
					}

					// a server that ignores the range sends the whole file: write it from the start
					if (((HttpURLConnection) con2).getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					{
						startPos = 0;
					}

					RandomAccessFile out = new RandomAccessFile(localFile, "rw");
					out.seek(startPos);

					BufferedInputStream bis2 = new BufferedInputStream(con2.getInputStream());

					int bytesRead = 0;
					int bytesWrite = startPos;

					// Stops once m_obbSize bytes are written, even if the server still has more to
					// send.
					while (bytesWrite < m_obbSize && (bytesRead = bis2.read(buf, 0, 4096)) != -1)
					{
						if (bytesRead > 0)
						{
							// m_cur changes only after at least one full 2048-byte unit is on
							// disk.
							if (bytesWrite / SIZE_K > 0)
							{
								m_cur = bytesWrite / SIZE_K;
							}
							m_cProgress.setProgress(bytesWrite / SIZE_K);
						}

						out.write(buf, 0, bytesRead);
						bytesWrite += bytesRead;

						if (bytesWrite >= m_obbSize)
						{
							complete = true;
							break;
						}
					}

					bis2.close();
					out.close();

					// Reaching end of stream also counts as complete; verifyObbFile then resumes
					// the download if the file is still shorter than m_obbSize.
					complete = true;

				}
				else
				{
					directDownloadObb();
					return;
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// An IOException anywhere above leaves complete false, and the fail message brings up
			// the ask dialog.
			if (complete)
			{
				postMessage(TASK_COMPLETE_CHECK);
			}
			else
			{
				postMessage(TASK_FAIL_CHECK);
			}
		}

	}

	/**
	 * Fetches the whole file with a plain GET and overwrites the local file from its start.
	 * Progress goes to m_pDialog and is scaled by the response's Content-Length; when that length
	 * is unknown (-1), the progress is not updated.
	 */
	private void directDownloadObb()
	{

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(m_obbRemotePath);

		try
		{
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();

			long fileSize = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			m_pDialog.setMax((int) (fileSize / SIZE_K));
			if (is != null)
			{
				File file = new File(m_obbLocalPath);
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int ch = -1;
				int process = 0;
				while ((ch = is.read(buf)) != -1)
				{
					fileOutputStream.write(buf, 0, ch);
					process += ch;

					if (fileSize > 0 && process / SIZE_K > 0)
					{
						m_pDialog.setProgress(process / SIZE_K);
					}

				}
				is.close();
			}

			fileOutputStream.flush();

			if (fileOutputStream != null)
			{
				fileOutputStream.close();
			}

			postMessage(TASK_COMPLETE_CHECK);

		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			postMessage(TASK_FAIL_CHECK);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			postMessage(TASK_FAIL_CHECK);
		}
	}

	/**
	 * Called from worker threads, so UI work goes through runOnUiThread. If the MD5 matches, it
	 * posts TASK_NOTI_UNITY. If the file is short, it resumes the download without asking. If the
	 * file is full length but wrong, it replaces it with an empty file and asks. If the file is
	 * missing, it creates an empty one and asks.
	 */
	private void verifyObbFile(String localPath, String targetMd5, int targetSize)
	{
		File localObbFile = new File(localPath);

		if (localObbFile.exists())
		{
			if (checkMD5(localPath, targetMd5))
			{
				if (m_hintDialog != null)
				{
					m_hintDialog.dismiss();
				}
				m_taskCancel = true;
				postMessage(TASK_NOTI_UNITY);
			}
			else
			{
				if (m_hintDialog != null)
				{
					m_hintDialog.dismiss();
				}


				// A file shorter than expected is treated as an interrupted download:
				// rangeDownloadObb resumes from its current length.
				if ((int) localObbFile.length() < targetSize)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							downloadObb();
						}
					});
				}
				else
				{
					try
					{
						// A full-length file that fails the MD5 cannot be resumed, so it is
						// emptied and the next download starts at byte 0.
						localObbFile.delete();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					try
					{
						localObbFile.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					runOnUiThread(new Runnable()
					{
						public void run()
						{
							askObbDownload(R.string.obb_md5_verify_failed);
						}
					});
				}

			}
		}
		else
		{
			try
			{
				localObbFile.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					askObbDownload(R.string.obb_ask_title);
				}
			});
		}

	}

	/**
	 * mHandler was created on the main thread, so handleMessage runs there whichever thread posts.
	 */
	private void postMessage(String obj)
	{
		Message msg = Message.obtain();

		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Creates a single directory level with mkdir; LoadobbOnCreate has already made the parents
	 * with mkdirs.
	 */
	private void checkAndCreateDir(String path)
	{
		File file = new File(path);

		if (!file.exists())
		{
			file.mkdir();
		}
	}

	/**
	 * The posted message is handled only after this method returns, so the hint dialog already
	 * exists when the verify thread tries to dismiss it.
	 */
	public void downloadObbUpdate()
	{
		CDN_URL = getString(R.string.cdn_url);

		String path = Environment.getExternalStorageDirectory().getPath();
		m_obbFileName = getObbFileName();
		m_obbLocalPath = path + "/Android/obb/" + getPackageName() + "/" + m_obbFileName;
		m_obbRemotePath = CDN_URL + m_obbFileName;
		m_obbMd5 = getString(R.string.obb_md5_code);
		// Integer.parseInt throws NumberFormatException if the size resource is not a plain
		// integer.
		m_obbSize = Integer.parseInt(getString(R.string.obb_md5_size));

		checkAndCreateDir(path + "/Android/obb/" + getPackageName());

		postMessage(TASK_DOWNLOAD_OBB);

		initHintDialog(R.string.obb_md5_check);
	}

	/**
	 * Compares the required bytes with the free space on external storage. Before API 18 it
	 * multiplies blocks by block size in long arithmetic: 1,000,000 blocks × 4096 is
	 * 4,096,000,000, which would overflow an int.
	 */
	@SuppressLint("NewApi")
	private boolean sizeCheck(int size)
	{
		boolean result = false;
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statfs = new StatFs(path);

		long freeSize = 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			freeSize = statfs.getAvailableBytes();
		}
		else
		{
			freeSize = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
		}

		if (size <= freeSize)
		{
			result = true;
		}

		return result;
	}

	/**
	 * Dispatches on the string tag; the verify and launch steps run on new threads.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				String task = (String)msg.obj;
				// the MD5 of a large OBB takes long: the checks run off the main thread
				if (task.equals(TASK_DOWNLOAD_OBB))
				{
					new Thread("th_verifyObb")
					{
						public void run()
						{
							verifyObbFile(m_obbLocalPath, m_obbMd5, m_obbSize);
						}
					}.start();
				}
				else if (task.equals(TASK_COMPLETE_CHECK))
				{
					new Thread("th_verifyObb")
					{
						public void run()
						{
							completeCheck();
						}
					}.start();
				}
				else if (task.equals(TASK_FAIL_CHECK))
				{
					failCheck();
				}
				else if (task.equals(TASK_NOTI_UNITY))
				{
					new Thread("th_noti_unity")
					{
						public void run()
						{
							// Sends report action "2" if it is not yet recorded, then polls once a
							// second until the OBB is readable. CheckThailandData is checked on
							// every pass, so the report can be sent again until an upload succeeds
							// and is saved.
							do
							{
								try
								{
									if (CheckThailandData("2")) {
										SendThailandData("2");
									}

									Thread.sleep(1000);

								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}

								File localFile = new File(m_obbLocalPath);

								if (localFile.exists() && localFile.canRead())
								{
									break;
								}
							} while (true);

							m_taskCancel = true;

							Intent it = new Intent();
							// Hands over to the player activity, and finish removes this loader
							// from the back stack.
							it.setClass(LoadArchiveActivity.this, UnityPlayerNativeActivity.class);
							startActivity(it);
							finish();

						}
					}.start();
				}
			}
		};
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
		// 100 is the request code passed to requestPermissions in onCreate. Both read and write
		// must be granted, otherwise the activity closes.
		case 100:
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
			{
				LoadobbOnCreate();
			}
			else
			{
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		banner_2.lenovo(this);
		super.onCreate(savedInstanceState);

		CrashHandler.getInstance().init();

		setContentView(R.layout.progressdialog_layout);

		CrashHandler.getInstance().init();
		//android 6.0 check permissions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
		}
		else
		{
			LoadobbOnCreate();
		}

		GetAndroidInfoForSendData();

		// Action "1" is reported at each launch until one upload succeeds and is recorded.
		if (CheckThailandData("1")) {
			SendThailandData("1");//准备发送
		}

		// Posted to the main thread's queue, so SDK initialisation runs after onCreate returns.
		// The callback tracks the start event only when code is 0.
		runOnUiThread(new Runnable(){
			public void run(){
				try
				{
					Thread.sleep(50);
					initCallBack = new InitCallBack() {

						@Override
						public void initCallBack(int code, String message) {
							if(code==0){
							  DebugLog("SDK初始化成功");
								trackEvent(ENENT_AF_START_CLENT, "");
							}else if(code==1){
							  DebugLog("SDK初始化失败");
							}
							DebugLog(message);
						}
					};
					try
					{
						GamePipSdk.getIntance().onActivityCreate(LoadArchiveActivity.this, initCallBack);

					}
					catch (Exception e)
					{
						DebugLog(e.getMessage()+"SDK初始化异常");
					}
				}
				catch (Exception e)
				{
					DebugLog(e.getMessage()+"初始化异常");
				}
			}
		});
	}
	/**
	 * Holds the callback instance handed to the SDK in onCreate.
	 */
	private InitCallBack initCallBack = null;

	public final static String ENENT_AF_START_CLENT = "af_start_clent";

	public void trackEvent(String event_name,String event_value){
		GamePipSdk.getIntance().trackEvent(event_name, event_value);
	}

	/**
	 * Gathers the device ID, model, game code, report URL, version name and the CHANNEL meta-data
	 * value, then logs them. A SecurityException from getDeviceId leaves m_cid unchanged. Because
	 * the fields are static, later activity instances in the same process skip collection once
	 * m_cid is set.
	 */
	public void GetAndroidInfoForSendData()
	{
		DebugLog("1111111111");
		if (m_cid == null || m_cid.equals(""))
		{
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

			try
			{
				m_cid = tm.getDeviceId();
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			m_pmodel = android.os.Build.MODEL; // 手机型号
			m_model = "Android";// 系统版本
			m_gameid = getString(R.string.GameCode);// 游戏ID
			m_SendThailandData = getString(R.string.SendThailandData);// 上传服务器地址
			try
			{
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				m_version = info.versionName; // 游戏版本号
				ApplicationInfo appInfo = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				m_channel = appInfo.metaData.getString("CHANNEL"); // CHANNEL渠道号
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Returns before the log line; the fields set above keep their values.
				return;
			}

			DebugLog(m_cid + "/m_pmodel" + m_pmodel + "/"+"/m_model" + m_model+"/m_gameid"+m_gameid+
				                 "/m_SendThailandData "+m_SendThailandData + "/ m_version " + m_version + "/m_channel "+m_channel) ;

		}
		else
		{
			DebugLog("已获取游戏信息，无需再次获取！");
		}
	}

	/**
	 * Percent-encodes a query value as UTF-8; if encoding throws, the input is returned as it was.
	 */
	public String GetURLUTF8(String old)
	{
		try
		{
			old = URLEncoder.encode(old, "UTF-8");
		}
		catch (Exception e)
		{
			DebugLog(e.getMessage());
		}
		return old;
	}

	//保存已上传日志
	public void SaveSendThailandData(String actionid)
	{

		// Appends the action ID to a comma-separated list in private preferences, e.g. "1" then
		// "1,2"; commit writes synchronously.
		SharedPreferences preferences = getSharedPreferences("ThailandData", Context.MODE_PRIVATE);
		String old_actions = preferences.getString("ThailandDataAction", "");
		String datas = "";
		if (old_actions.isEmpty())
		{
			datas = actionid;
		}
		else
		{
			datas = old_actions + "," + actionid;
		}
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("ThailandDataAction", datas);
		edit.commit();
		Log.i("Unity", "ThailandDataAction: " + datas);
	}

	public boolean CheckThailandData(String actionid)
	{

		// Returns false only if actionid exactly matches a stored entry, so "1" does not match
		// "12"; an empty store allows every action.
		boolean isCan = true;

		SharedPreferences preferences = getSharedPreferences("ThailandData", Context.MODE_PRIVATE);
		String old_actions = preferences.getString("ThailandDataAction", "");
		if (!old_actions.isEmpty())
		{
			String[] actions = old_actions.split(",");
			for (int i = 0; i < actions.length; i++)
			{
				if (actionid.equals(actions[i]))
				{
					isCan = false;
				}
			}
		}

		return isCan;
	}

	//上传数据；
	public void SendThailandData(final String actionid)
	{

		// Builds the GET query from the encoded report fields on a background thread. Only an HTTP
		// 200 records the action; failures are just logged, so the next trigger tries again.
		new Thread()//新建线程
		{
			public void run()
			{
				try
				{
					Thread.sleep(50);
					StringBuffer buf = new StringBuffer();
					buf.append(m_SendThailandData); //上传路径
					buf.append("?");
					buf.append("game=" + GetURLUTF8(m_gameid));
					buf.append("&action=" + GetURLUTF8(actionid));
					buf.append("&cid=" + GetURLUTF8(m_cid));
					buf.append("&version=" + GetURLUTF8(m_version));
					buf.append("&model=" + GetURLUTF8(m_model));
					buf.append("&pmodel=" + GetURLUTF8(m_pmodel));
					buf.append("&channel=" +GetURLUTF8(m_channel));
					DebugLog("buf.toString(): " + buf.toString());

					URL url = new URL(buf.toString());// 组装地址，发送请求
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setRequestMethod("GET"); // 请求方式 GET
					conn.connect();
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream())); // 读取返回结果
					DebugLog("conn.getResponseCode(): " + conn.getResponseCode());
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						DebugLog("数据上传成功！");
						SaveSendThailandData(actionid);
					}
					else
					{
						DebugLog("数据上传失败！");
					}
					in.close();
					conn.disconnect(); // 关闭连接
				}
				catch (Exception e)
				{
					DebugLog("数据上传失败！error : " + e.getMessage());
				}
			}
		}.start();
	}


}
