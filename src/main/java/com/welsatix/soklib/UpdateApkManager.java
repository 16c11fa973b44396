/*
 * Offers an app update, downloads the package to external storage and hands it to the system
 * installer. downloadApkUpdate stores the URL, file name, expected MD5, expected size and a flag,
 * then askDownload shows a dialog whose positive button either opens the URL in a browser or calls
 * downloadApk. downloadApk shows the progress dialog and, unless a file of the expected size is
 * already present, starts a thread running rangeDownload, which resumes a partial file or falls
 * back to directDownload. Both download paths end in downCheck or downFail, which post back to the
 * main thread for installApk or a fresh askDownload. m_needSize and m_dlOrJump are only set by
 * downloadApkUpdate, so it must run first.
 */
package com.welsatix.soklib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateApkManager
{
	/**
	 * Progress is counted in units of this many bytes so the values fit the dialog's int range;
	 * for example, a 5,242,880-byte file gives a maximum of 5120.
	 */
	private final int SIZE_K = 1024;
	private ProgressDialog m_pDialog;
	private Dialog m_askDialog;
	private Context m_context;
	private String UnityReciveObject = "SDK";

	public UpdateApkManager(Context context)
	{
		m_context = context;
	}

	/**
	 * A new dialog is built for each download, and it cannot be closed by a back press or an
	 * outside tap while the thread is writing.
	 */
	private void initProgressDialog()
	{
		m_pDialog = new ProgressDialog(m_context);
        m_pDialog.setTitle(m_context.getString(R.string.progress_title));
        m_pDialog.setMessage(m_context.getString(R.string.progress_message));
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setCancelable(false);
	}
	
	private void askDownload()
	{
		// Free space is checked here only to pick the message; the click handler checks again
		// because space may change while the dialog is open.
		boolean sizeOk = sizeCheck(m_needSize);
		m_askDialog = new AlertDialog.Builder(m_context).setTitle(m_context.getString(R.string.ask_title))
				.setMessage(sizeOk ? m_context.getString(R.string.ask_msg) : m_context.getString(R.string.ask_size))
				.setPositiveButton(m_context.getString(R.string.ask_dl),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{					
								// False opens m_url in a browser and leaves this dialog showing;
								// true downloads in-app, and when space is still short a new ask
								// dialog replaces this one, which is then dismissed.
								if (m_dlOrJump == false) {
									jumpToDownloadUrl(m_url);
								} else {
									if (sizeCheck(m_needSize)) {
										downloadApk(m_url, m_fileName, m_needMD5, true);
									} else {
										askDownload();
									}
									dialog.dismiss();
								}
							}
						})
				.setNegativeButton(m_context.getString(R.string.ask_jump),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closes the dialog without downloading anything.
								m_askDialog.dismiss();
							}
						}).create();
		m_askDialog.setCanceledOnTouchOutside(false);
		m_askDialog.setCancelable(false);
		m_askDialog.show();
	}
	
	/**
	 * Runs on the main thread, either posted by downCheck or called directly from downloadApk. A
	 * missing file only closes the progress. Otherwise the file's MD5 is compared
	 * case-insensitively with m_needMD5: a match starts the installer and ends this process, while
	 * a mismatch deletes the file and asks again.
	 */
	private void installApk()
	{
		String sDirPath = Environment.getExternalStorageDirectory()
				.getPath();
		File apkFile = new File(sDirPath, m_fileName);
		if (!apkFile.exists()) {
			m_pDialog.dismiss();
		}
		else 
		{
			m_pDialog.setMessage(m_context.getString(R.string.progress_end));
			
			//	use file MD5 hash to verify
			String fileMd5 = null;
			try 
			{
				// Any exception leaves fileMd5 null, which is treated the same as a mismatch.
				fileMd5 = HashFile.getHash(sDirPath + "/" + m_fileName, "MD5");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			if (fileMd5 != null && fileMd5.equalsIgnoreCase(m_needMD5)) 
			{
				m_pDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // The file URI together with the package-archive MIME type lets the system
		        // installer open the file.
		        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
		                "application/vnd.android.package-archive");
		        m_context.startActivity(intent);
		        android.os.Process.killProcess(android.os.Process.myPid());
			} 
			else 
			{
				// The delete matters because rangeDownload resumes from the existing file length,
				// so a corrupt file would otherwise be appended to, or re-verified and rejected
				// again at full size.
				apkFile.delete();
				m_pDialog.dismiss();
				m_askDialog = new AlertDialog.Builder(m_context).setTitle(m_context.getString(R.string.ask_title))
						.setMessage(m_context.getString(R.string.md5_verify_failed))
						.setPositiveButton(m_context.getString(R.string.ask_dl),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{					
										if (m_dlOrJump == false) {
											jumpToDownloadUrl(m_url);
										} else {
											if (sizeCheck(m_needSize)) {
												downloadApk(m_url, m_fileName, m_needMD5, true);
											} else {
												askDownload();
											}
											dialog.dismiss();
										}
									}
								})
						.setNegativeButton(m_context.getString(R.string.ask_jump),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										m_askDialog.dismiss();
									}
								}).create();
				m_askDialog.setCanceledOnTouchOutside(false);
				m_askDialog.setCancelable(false);
				m_askDialog.show();
			}
		}
	}
	
	
	//	called on the download thread: the check shows dialogs, so it runs on the main thread
	private void downCheck()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				installApk();
			}
		});
	}
	
	//	called on the download thread when the download failed: close the progress and ask again
	private void downFail()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run()
			{
				m_pDialog.dismiss();
				askDownload();
			}
		});
	}
	
	/**
	 * Plain GET with no resume, run on the download thread; FileOutputStream rewrites the file
	 * from byte zero. Every protocol or IO error ends in downFail.
	 */
	private void directDownload() 
	{
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(m_url + m_fileName);
		try {
			HttpEntity entity = client.execute(get).getEntity();
			long length = entity.getContentLength();
			InputStream fStream = entity.getContent();
			FileOutputStream fos = null;
			// With a 3,145,728-byte body the maximum is 3072; an unknown length of -1 gives 0, and
			// the length > 0 test below then skips progress updates.
			m_pDialog.setMax((int) (length / SIZE_K));
			if (fStream != null) 
			{
				File file = new File(Environment.getExternalStorageDirectory(), m_fileName);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[4 * SIZE_K];
				int ch = -1;
				int count = 0;
				while ((ch = fStream.read(buf)) != -1) 
				{
					fos.write(buf, 0, ch);
					count += ch;
					// count / SIZE_K > 0 skips updates until the first full kilobyte has arrived.
					if (length > 0 && count / SIZE_K > 0) 
					{
						m_pDialog.setProgress(count / SIZE_K);
					}
				}
				fStream.close();
			}
			if (fos != null) 
			{
				fos.flush();
				fos.close();
			}
			// This runs even when the content stream was null; installApk then finds either no
			// file or an older one to hash.
			downCheck();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			downFail();
		} catch (IOException e) {
			e.printStackTrace();
			downFail();
		}
	}

	@SuppressLint("NewApi")
	private boolean sizeCheck(int needSize) {
		boolean bSpaceEnough = false;
		String sDirPath = Environment.getExternalStorageDirectory().getPath();
		StatFs statfs = new StatFs(sDirPath);
		// free space on external storage
		long size;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			size = statfs.getAvailableBytes();
		} else {
			size = (long) statfs.getBlockSize()
					* statfs.getAvailableBlocks();
		}
		if (needSize <= size)
			bSpaceEnough = true;
		return bSpaceEnough;
	}

	/**
	 * Must be called on the main thread because it shows the progress dialog. It takes the URL,
	 * name and MD5 from its arguments but the size from the earlier downloadApkUpdate. A file
	 * whose length already equals m_needSize is verified at once on this thread; otherwise the
	 * download runs on a new thread.
	 */
	public void downloadApk(final String url, final String fileName, final String needMD5, boolean dlORjump) 
	{
		initProgressDialog();
		
		m_url = url;
		m_fileName = fileName;
		m_needMD5 = needMD5;
		
		String sDirPath = Environment.getExternalStorageDirectory().getPath();
		File apkFile = new File(sDirPath, m_fileName);

		m_pDialog.show();

		// if a file of the expected size already exists, skip downloading
		if (apkFile.exists() && apkFile.length() == m_needSize) 
		{
			installApk();
		} 
		else 
		{
			Thread t = new Thread("downThread") {
				public void run() 
				{
					rangeDownload();
				}
			};
			t.start();
		}
	}
	
	private String m_url;
	private String m_fileName;
	private String m_needMD5;
	private int m_needSize;
	private boolean m_dlOrJump;
	
	/**
	 * needSize is in bytes; dlOrJump true downloads in-app, false opens the URL. The download
	 * fetches serverUrl + fileName, while the browser opens serverUrl alone.
	 */
	public void downloadApkUpdate(final String serverUrl, final String fileName, final String needMD5, final int needSize, boolean dlOrJump) 
	{
		m_url = serverUrl;
		m_fileName = fileName;
		m_needMD5 = needMD5;
		m_dlOrJump = dlOrJump;
		m_needSize = needSize;
		askDownload();
	}
	
	private void jumpToDownloadUrl(String downloadUrl) 
	{
		Uri uri = Uri.parse(downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		m_context.startActivity(intent);
	}
	
	//	range downloading so that a partial file can be resumed
	private void rangeDownload() 
	{
		boolean hasDone = false;
		byte[] buffer = new byte[4 * SIZE_K];
		String sDirPath = Environment.getExternalStorageDirectory().getPath();
		File apkFile = new File(sDirPath + "/" + m_fileName);

		if (apkFile.length() == m_needSize) 
		{
			downCheck();
		} 
		else 
		{
			m_pDialog.setMax(m_needSize / SIZE_K);
			// File.length() is 0 for a missing file, so a first download starts at byte zero. For
			// example, 1,048,576 of 5,242,880 bytes present gives the request
			// bytes=1048576-5242880, a seek to 1,048,576, and writing until startPos reaches
			// 5,242,880.
			int startPos = (int) apkFile.length();
			try 
			{
				URL url = new URL(m_url + m_fileName);
				URLConnection testUrlconn = url.openConnection();
				testUrlconn.setAllowUserInteraction(true);
				testUrlconn.setRequestProperty("Range", "bytes=" + 2 + "-" + 3);	//probe whether the server supports ranges
				BufferedInputStream tempbis = new BufferedInputStream(testUrlconn.getInputStream());
				// read returns -1 on an empty body, so both an empty reply and a zero-byte read
				// count as no range support.
				int count = tempbis.read(buffer, 0, 1 * SIZE_K);
				tempbis.close();
				if (count <= 0)	//has no range support
				{
					directDownload();
					return;
				}
				
		        BufferedInputStream bis = null;
		        URL dlurl = new URL(m_url + m_fileName);
		        URLConnection dlurlconn = dlurl.openConnection();
		        dlurlconn.setAllowUserInteraction(true);
		        dlurlconn.setRequestProperty("Range", "bytes=" + startPos + "-" + m_needSize);
		        //	a server that ignores the range sends the whole file: write it from the start
		        if (((HttpURLConnection) dlurlconn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
		        	startPos = 0;
		        RandomAccessFile fos = new RandomAccessFile(apkFile, "rw");
		        fos.seek(startPos);
		        bis = new BufferedInputStream(dlurlconn.getInputStream());
		        // The loop stops at m_needSize even if the server sends more. Progress is set from
		        // startPos before the write, so it trails by one buffer.
		        while ((startPos < m_needSize) && (count = bis.read(buffer, 0, buffer.length)) != -1) 
		        {
		        	if (count > 0 && startPos / SIZE_K > 0) 
					{
		        		m_pDialog.setProgress(startPos / SIZE_K);
		        	}
		        	fos.write(buffer, 0, count);
		        	startPos += count;
		        	if (startPos >= m_needSize)
		        		break;
		        }
		        bis.close();
		        fos.close();
		        hasDone = true;
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			// A failure in either the probe or the ranged read falls back to a full
			// directDownload, which rewrites the file from byte zero.
			if (hasDone) {
				downCheck();
			} else {
				directDownload();
			}
		}
	}
}
