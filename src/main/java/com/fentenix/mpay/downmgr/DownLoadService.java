/*
 * Runs an update check for a packaged file of a given type on a background thread when it receives
 * an "action_check_update" intent. sdkQuery asks the server for the newest version and fills the
 * shared fields version, Md5, filesize and url. The loop compares that version with the one
 * already downloaded and passes those fields to HttpDownload when the server's version is newer.
 * queryTimes, mRetryCount and isFinish bound and end the loop. The service stops itself when
 * nothing is newer, when the download succeeds, or when the query or retry budget runs out.
 */
package com.fentenix.mpay.downmgr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.fentenix.mpay.filemgr.FilesUpdate;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.message.SDKQueryMsgRequest;
import com.fentenix.mpay.message.SDKQueryMsgResponse;
import com.fentenix.mpay.message.YeepayManager;
import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DeviceInfoUtil;

public class DownLoadService extends Service {

	/**
	 * Copied from intent extras in onStartCommand and read by the worker thread, so they are set
	 * before checkUpdate starts it.
	 */
	public String appPlatformID;
	public String appNewVersion;
	public int appType;
	public String resolution;
	public String waresid;
	/**
	 * The loop exits once mRetryCount exceeds this value, which happens on the third failed
	 * download.
	 */
	public static final int MAX_ERROR_RETRY_COUNT = 2;
	FileHelper fileHelper = new FileHelper();
	/**
	 * Static, so it is shared across service instances; each checkUpdate resets it to 0.
	 */
	public static int mRetryCount = 0;
	FilesUpdate mUpdate = new FilesUpdate();
	/**
	 * Filled by sdkQuery from the decoded server response and handed to the download call by the
	 * update loop.
	 */
	public String version;
	public String Md5;
	public int filesize;
	public String url;
	/**
	 * Remaining server queries: checkUpdate sets this to 10 and every sdkQuery call lowers it by
	 * one, so one check makes at most ten queries.
	 */
	int queryTimes = 0;
	public boolean isFinish = false ;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String action = intent.getAction();
			if (action.equals("action_check_update")) {
				appPlatformID = intent.getStringExtra("app_platformid");
				appNewVersion = intent.getStringExtra("app_newest_ver");
				appType = intent.getIntExtra("app_type", -1);
				resolution = intent.getStringExtra("phone_resolution");
				waresid = intent.getStringExtra("wares_id");
				checkUpdate();
			}
		} catch (Exception e) {
		}
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Resets both counters, then runs the whole query and download cycle on a new thread so that
	 * onStartCommand returns at once.
	 */
	private void checkUpdate() {
		queryTimes = 10;
		mRetryCount = 0;
		new Thread() {

			public void run() {
				while (!isFinish && queryTimes >0) {
					// This is checked before each query, so three failed downloads end the loop
					// even while queries remain.
					if(mRetryCount > MAX_ERROR_RETRY_COUNT) {
						Logger.d("exceed max retry times,exit");
						isFinish = false;
						stopService();
						break;
					}
					int errorCode = sdkQuery(appPlatformID, appNewVersion, appType,
							resolution);
					// Code 0 goes on to the version check. Codes 1 (no network) and 4 (bad
					// response) wait one second and query again, each using up one query. Code 5
					// means the server offers nothing newer, so the thread stops the service and
					// returns.
					switch (errorCode) {
					case 0:
						break;
					case 1:
						Logger.d("sdkQuery error,retry 1s later");
						try {
							Thread.sleep(1000);
							continue;
						} catch (Exception e) {
							Logger.d(e.toString());
						}
						break;
					case 5:
						Logger.d("version is newest,no need update");
						isFinish = true;
						stopService();
						return;
					case 4:
						Logger.d("sdkQuery error,retry 1s later");
						try {
							Thread.sleep(1000);
							continue;
						} catch (Exception e) {
							Logger.d(e.toString());
						}
						break;
					default:
						break;
					}

					SDKInfo info = HttpDownload
							.getDownloadedSDKInfo(appType);
					// The server version is compared with the version recorded for the already
					// downloaded package of this type, and only a newer server version leads to a
					// download.
					if (fileHelper.isNewer(version, info.version)) {
						Logger.d("pub sdk is not newest,need update");
						// If the partly transferred package already has the server's version, the
						// download continues it. Otherwise the temporary package is destroyed
						// first, so the transfer starts over.
						if (HttpDownload.getTmpSDKInfo(appType).equals(version)) {
							Logger
									.d("transing version is newest ,trans continue");
							int result = HttpDownload.getInstance().download(
									DownLoadService.this, url, filesize, Md5,
									appType, null);
							// Result 0 ends the loop. Results 1010 (checksum mismatch), 6 (file
							// missing on server) and 7 (connect failure) count toward the retry
							// limit. Any other result loops again without counting.
							if (result == 0) {
								Logger.d("transing sdk downloaded success");
								isFinish = true;
							} else if (result == 1010) {
								Logger
										.d("transing sdk downloaded success,but md5 error,restart download ");
								mRetryCount++;
							} else if (result == 6) {
								Logger
										.d("zip on server is not exist,restart download ");
								mRetryCount++;
							} else if (result == 7) {
								Logger
										.d("could not connect to server,maybe url is error,restart download");
								mRetryCount++;
							}

						} else {
							Logger.d("transing version is not newest,delete!!");
							SDKSec.pubTmpSDKdestroy(appType);
							// download
							int result = HttpDownload.getInstance().download(
									DownLoadService.this, url, filesize, Md5,
									appType, null);
							if (result == 0) {
								Logger.d("transing sdk downloaded success");
								isFinish = true;
							} else if (result == 1010) {
								Logger
										.d("transing sdk downloaded success,but md5 error,restart download ");
								mRetryCount++;
							} else if (result == 6) {
								Logger
										.d("zip on server is not exist,restart download ");
								mRetryCount++;
							} else if (result == 7) {
								Logger
										.d("could not connect to server,maybe url is error,restart download");
								mRetryCount++;
							}
						}

					} else {
						Logger.d("pub sdk is newest,no need update");
						isFinish = true;
					}
					// An unfinished download waits five seconds, and the next pass queries the
					// server again for url, size and checksum.
					if(!isFinish) {
						try {
							Thread.sleep(5 *1000);
						} catch (Exception e) {
							Logger.d(e.toString());
						}
						continue;
					}
					
					// When the server version is newer than the one from the intent, zip files
					// whose names end in "_<intent version>_<type>.zip" are deleted.
					if (fileHelper.isNewer(version, appNewVersion)) {
						Logger.d("version is newest,delete t card old version");
						new FileHelper()
								.deleteSuffixFile("_" + appNewVersion + "_"
										+ appType+ ".zip");
					}
					Logger.d("pub sdk is newest,or has updated,stop service");
					// isFinish is true at this point, so the while condition fails on its next
					// check and stopService runs once more after the loop.
					stopService();
				}
				stopService();
			}
		}.start();
	}

	/**
	 * Returns true only when an active network exists and reports itself available; sdkQuery
	 * checks this before each query.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	// Result codes: 0 success, 1 no network, 4 query failed, 5 already newest
	final int sdkQuery(String platformID, String sdkversion, int appType,
			String phoneResolution) {

		// Starts at 4, so a null response from the server call is also reported as a failed query.
		int ret = 4;
		// The budget is lowered before the network check, so offline attempts also use it up.
		queryTimes-- ; 
		SDKQueryMsgRequest req = new SDKQueryMsgRequest();
		req.seq = EncTool.randomInt();
		req.version = sdkversion;
		req.platformid = platformID;
		req.resolution = phoneResolution;
		req.type = appType;
		req.appid = waresid;
		req.imei = DeviceInfoUtil.getImei(this);

		Logger.d("req key seq: " + req.seq);
		Logger.d("req seq:" + req.seq);
		Logger.d("req version:" + req.version);
		Logger.d("req platformid:" + req.platformid);
		Logger.d("req type:" + req.type);
		Logger.d("req resolution:");

		if (!isNetworkAvailable(SdkMain.getInstance().appContext)) {
			return 1;
		}

		SDKQueryMsgResponse rsp = YeepayManager.getInstance().sdkQuery(this,
				req);

		if (rsp != null) {

			// A successful reply that carries neither url means the caller is already up to date.
			if(rsp.RetCode == 0 && TextUtils.isEmpty(rsp.gprsurl) && TextUtils.isEmpty(rsp.wifiurl)) {
				ret = 5;
				return ret;
			}
			
			// Every encoded field is decoded with the response seq plus one. The first empty
			// result returns 4, and fields decoded before it stay stored.
			String tmpsize = DesProxy.decLocParam(rsp.filesize, rsp.seq + 1);
			if (!TextUtils.isEmpty(tmpsize)) {
				int filesize = -1;
				try {
					filesize = Integer.parseInt(tmpsize);
				} catch (Exception e) {
					Logger.d(e.toString());
				}
				// A value that cannot be parsed leaves the default of -1, so it is rejected the
				// same way as a decoded "-1".
				if (filesize == -1) {
					ret = 4;
					return ret;
				}
				this.filesize = filesize;
			} else {
				ret = 4;
				return ret;
			}

			String md5 = DesProxy.decLocParam(rsp.Md5, rsp.seq + 1);
			if (!TextUtils.isEmpty(md5)) {
				this.Md5 = md5;
			} else {
				ret = 4;
				return ret;
			}

			String tmpVersion = DesProxy.decLocParam(rsp.version, rsp.seq + 1);
			if (!TextUtils.isEmpty(tmpVersion)) {
				this.version = tmpVersion;
			} else {
				ret = 4;
				return ret;
			}

			String gprsurl = DesProxy.decLocParam(rsp.gprsurl, rsp.seq + 1);
			String tmpurl = null;
			if (!TextUtils.isEmpty(gprsurl)) {
				tmpurl = gprsurl;
			} else {
				ret = 4;
				return ret;
			}
			String wifiurl = DesProxy.decLocParam(rsp.wifiurl, rsp.seq + 1);
			if (!TextUtils.isEmpty(wifiurl)) {
				// The stored url holds both decoded addresses, the gprs one first, joined by '&',
				// and this combined string is what the download call receives.
				this.url = tmpurl + "&" + wifiurl;
			} else {
				ret = 4;
				return ret;
			}

			ret = 0;

			Logger.d("rsq Md5:" + Md5);
			Logger.d("rsq filesize:" + filesize);
			Logger.d("rsp url:" + url);
			Logger.d("rsp version:" + version);

		}
		return ret;
	}

	/**
	 * stopSelf ends only the service; the worker thread keeps running until its loop exits.
	 */
	final void stopService() {

		Logger.d("stop service");
		stopSelf();

	}

}
