/*
 * Downloads an SDK zip package over HTTP and keeps its state in FileHelper storage, with one key
 * set for apptype 0 (keys starting "h_") and another for apptype 1 (keys starting "v_"). download
 * picks a URL by network type and checks it. It then parses the platform ID and version from the
 * file name, creates a .tmp target file, records tmp info and starts a Downloader cached per URL
 * string. downLoad_File_Finish reads the sdkInfo, localFile and startTime that download set, so it
 * must follow a download call on the same instance. Once the sizes match, it checks the MD5,
 * promotes tmp info to downloaded info and renames the .tmp file.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.secmgr.EncTool;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpDownload {
	/**
	 * Created lazily by getInstance and shared afterwards.
	 */
	private static HttpDownload mHttpDownload;
	/**
	 * Downloader objects keyed by the raw string passed to download, so a repeated call with the
	 * same string reuses its Downloader.
	 */
	private Map downloaders = new HashMap();	
	/**
	 * Set when download starts and used only to log elapsed time after a successful MD5 check.
	 */
	private Long startTime;
	/**
	 * The .tmp path returned by createFolder, or null if that file could not be created.
	 */
	private String localFile;
	/**
	 * Holds the state of the current download, filled in step by step by download and its helpers
	 * and written out by setTmpSDKInfo and setDownloadedSDKInfo.
	 */
	private SDKInfo sdkInfo = new SDKInfo();
	public IDownLoad downLoadCallBack =null;
	public Downloader downloader;
	
	private boolean checkURL(String strURL){
		if(TextUtils.isEmpty(strURL))
			return false;
		if(!strURL.startsWith("http://"))
			return false;
		if(!strURL.endsWith(".zip"))
			return false;	
		return true;
	}
	
	/**
	 * Clears the stored encindex key before calling makeEncIndex for the same type; a type other
	 * than 0 or 1 only logs.
	 */
	public static void clearDownloadedSDKInfo(int apptype){
		FileHelper fh = new FileHelper();
		if(apptype == 0){			
			fh.clearKey("h_downloaded_version");
			fh.clearKey("h_downloaded_md5");
			fh.clearKey("h_zip_path");
			fh.clearKey("h_zip_filename");
			fh.clearKey("h_sdcard_encindex");
			SdkMain.getInstance().makeEncIndex(0);
		}else if(apptype == 1){
			fh.clearKey("v_downloaded_version");
			fh.clearKey("v_downloaded_md5");
			fh.clearKey("v_zip_path");
			fh.clearKey("v_zip_filename");
			fh.clearKey("v_sdcard_encindex");
			SdkMain.getInstance().makeEncIndex(1);
		}else{
			Logger.d("clear downloaded version error,h/v type error");
			}
	}
	
	/**
	 * Removes only the tmp version and MD5 keys and leaves downloaded info in place.
	 */
	public static void clearTmpSDKInfo(int apptype){
		FileHelper fh = new FileHelper();
		if(apptype == 0){			
			fh.clearKey("h_tmp_version");
			fh.clearKey("h_tmp_md5");
		}else if(apptype == 1){
			fh.clearKey("v_tmp_version");
			fh.clearKey("v_tmp_md5");
		}else{
			Logger.d("clear tmp version error,h/v type error");
			}
	}
	
	/**
	 * rootFolder is joined to folder1 with no separator, so it must end with one; for example
	 * "/x/", ".baidu_proxy", "p1", "p1_2.zip" gives "/x/.baidu_proxy/p1/p1_2.zip.tmp". An existing
	 * .tmp file is kept, not recreated.
	 */
	private String createFolder(String rootFolder,String folder1,String folder2,String filename){
		String fullfolder1 = rootFolder+folder1;
		File file = new File(fullfolder1);
		if(!file.exists())
			file.mkdirs();
		
		String fullfolder2 = fullfolder1+File.separator+folder2;
		file = new File(fullfolder2);
		if(!file.exists())
			file.mkdirs();
		
		String fullfile = fullfolder2+File.separator+filename;
		// The final name without ".tmp" is recorded, because that is the name the file has after
		// modifyFileName and the one setDownloadedSDKInfo stores.
		sdkInfo.path = fullfile;
		String tmpfullfile = fullfile+".tmp";
		file = new File(tmpfullfile);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logger.d(e.toString());
				return null;
			}
		}
		return tmpfullfile;	
	}
	
	/**
	 * Missing keys read as empty strings, and an unknown type returns null; the returned object's
	 * apptype is left unset.
	 */
	public static SDKInfo getDownloadedSDKInfo(int apptype){
		SDKInfo sdkInfo = new SDKInfo();
		FileHelper fh = new FileHelper(apptype);
		if(apptype == 0){			
			sdkInfo.version = fh.getValue("h_downloaded_version", "");
			sdkInfo.md5 = fh.getValue("h_downloaded_md5", "");
			sdkInfo.path = fh.getValue("h_zip_path", "");
			sdkInfo.filename = fh.getValue("h_zip_filename", "");
		}else if(apptype == 1){
			sdkInfo.version = fh.getValue("v_downloaded_version", "");
			sdkInfo.md5 = fh.getValue("v_downloaded_md5", "");
			sdkInfo.path = fh.getValue("v_zip_path", "");
			sdkInfo.filename = fh.getValue("v_zip_filename", "");
		}else{
			Logger.d("get downloaded version error,h/v type error");
			sdkInfo = null;
			}
		return sdkInfo;
	}
	
	public static HttpDownload getInstance(){
		if(mHttpDownload == null)
			mHttpDownload = new HttpDownload();	
		return mHttpDownload;
	}
	
	public static String getLastString(String strURL){
		URL url = null;
		try {
			url = new URL(strURL);
		} catch (MalformedURLException e) {
			Logger.d(e.toString());
			return null;
		}
		String[] parts = url.getFile().split("/");
		return parts[parts.length-1];
	}
	
	/**
	 * Drops the last four characters (the ".zip" that checkURL required) and splits on "_".
	 * "p1_2.zip" gives platformID "p1" and version "2", which replaces the platformID taken from
	 * SdkMain. Any further parts are ignored.
	 */
	private boolean getPlatformIDAndVersion(String file){
		boolean found = false;
		String name = file.substring(0,file.length()-4);
		if(name.contains("_")){
			String[] parts = name.split("_");
			sdkInfo.platformID = parts[0];
			sdkInfo.version = parts[1];
			found = true;
		}else{
			found = false;
		}
		return found;		
	}
	
	/**
	 * Returns "" for an unknown type or a missing key.
	 */
	public static String getTmpSDKInfo(int apptype){
		String rstversion = "";
		FileHelper fh = new FileHelper(apptype);
		if(apptype == 0){			
			rstversion = fh.getValue("h_tmp_version", "");
		}else if(apptype == 1){
			rstversion = fh.getValue("v_tmp_version", "");
		}else{
			Logger.d("get tmp version error,h/v type error");
		}
		return rstversion;
	}
	
	/**
	 * Drops the last four characters, so "x.zip.tmp" becomes "x.zip"; the result is renameTo's
	 * success flag.
	 */
	private boolean modifyFileName(String strOldFile){
		String strNewFile = strOldFile.substring(0,strOldFile.length()-4);
		File oldfile = new File(strOldFile);
		File newfile = new File(strNewFile);	
		return oldfile.renameTo(newfile);
	}
	
	public static void setDownloadedSDKInfo(SDKInfo sdkInfo){
		FileHelper fh = new FileHelper(sdkInfo.apptype);
		if(sdkInfo.apptype == 0){			
			fh.put("h_downloaded_version", sdkInfo.version);
			fh.put("h_downloaded_md5", sdkInfo.md5);
			fh.put("h_zip_path", sdkInfo.path);
			fh.put("h_zip_filename", sdkInfo.filename);
		}else if(sdkInfo.apptype == 1){
			fh.put("v_downloaded_version", sdkInfo.version);
			fh.put("v_downloaded_md5", sdkInfo.md5);
			fh.put("v_zip_path", sdkInfo.path);
			fh.put("v_zip_filename", sdkInfo.filename);
		}else{
			Logger.d("set downloaded version error,h/v type error");
			}		
	}
	
	public static void setTmpSDKInfo(SDKInfo sdkInfo){
		FileHelper fh = new FileHelper(sdkInfo.apptype);
		if(sdkInfo.apptype == 0){			
			fh.put("h_tmp_version", sdkInfo.version);
			fh.put("h_tmp_md5", sdkInfo.md5);
		}else if(sdkInfo.apptype == 1){
			fh.put("v_tmp_version", sdkInfo.version);
			fh.put("v_tmp_md5", sdkInfo.md5);
		}else{
			Logger.d("set tmp version error,h/v type error");
			}	
	}

    /**
     * Returns -2 while downloadSize differs from fileSize. When they are equal, it returns 0 on
     * success, 1010 on an MD5 mismatch after destroying the tmp package, and -1 if the MD5 matches
     * but the rename fails.
     */
    public int downLoad_File_Finish(String url,int downloadSize,int fileSize){
        //zip文件包下载完成
    	int returnCode = 0;
    	if(downloadSize == fileSize){
    		((Downloader) downloaders.get(url)).delete();
    		Logger.d("file downloaded success" );	
    		Logger.d("check md5");
			// The hash is computed over the .tmp file and compared, ignoring case, with the MD5
			// that download stored in sdkInfo.
			String md5 = EncTool.md5TextFile(new File(localFile));
			if(md5.compareToIgnoreCase(sdkInfo.md5)!=0){
				Logger.d("md5 checked error");	
				SDKSec.pubTmpSDKdestroy(sdkInfo.apptype);
				returnCode = 1010;
			}else{
				// The tmp keys and the old downloaded keys are cleared before the new info is
				// written, so storage describes only this package.
				clearTmpSDKInfo(sdkInfo.apptype);
				clearDownloadedSDKInfo(sdkInfo.apptype);
				setDownloadedSDKInfo(sdkInfo);	
				Logger.d("md5 checked success,update config");
				Long endTime = System.currentTimeMillis();
				Logger.d("download success， total time: " + (endTime - startTime) + "milliseconds");
				Logger.d("tmp file renamed success");
				boolean renamed=modifyFileName(localFile);
				if(renamed){
					Logger.d("modify success,pub sdk success");						
				}else{	
					returnCode = -1;
					Logger.d("tmp sdk is valid,but rename error");	
					SDKSec.pubTmpSDKdestroy(sdkInfo.apptype);
				}
			}		
		}else{
			returnCode = -2;
			Logger.d("has not downloaded success,continue");
		}
        return returnCode;
    }
	
	/**
	 * Returns -1 for any URL, file name or type problem; otherwise it returns what
	 * Downloader.download returns.
	 */
	public int download(Context context,String strURL,int fileSize,String md5,int apptype,IDownLoad downLoadCallBack){
		int ret =  -1;
		startTime = System.currentTimeMillis();		
		Logger.d("start download zip");
		this.downLoadCallBack = downLoadCallBack;
	
		sdkInfo.platformID = SdkMain.getInstance().platformID;
		sdkInfo.apptype = apptype;
				
		// An input without exactly one "&" yields "", which leaves ret at -1.
		String url = getCurDownLoadUrl(strURL);
		if(TextUtils.isEmpty(url)) {
			Logger.d("url is not valid");
		} else {
			Logger.d("URL = "+url);

			Logger.d("check url");
			if(checkURL(url)) {
				Logger.d("check url version and platform");				
				String filename = getLastString(url);
				sdkInfo.filename = filename;
				if(!getPlatformIDAndVersion(filename)){
					Logger.d("platform id is error,or get version error");
					ret = -1;
				}else{
					Logger.d("create folder and file");
					localFile = createFolder(Constants.SD_PATH,".baidu_proxy",sdkInfo.platformID,filename);
					// The cache lookup and the Downloader both use the raw strURL, not the
					// network-specific url chosen above.
					downloader = (Downloader) downloaders.get(strURL);
					if(downloader==null){
						downloader = new Downloader(strURL, localFile, 1, context);
						downloaders.put(strURL, downloader);
					}		
					sdkInfo.md5 = md5;
					// Tmp info, including the expected MD5, is stored before the transfer begins.
					setTmpSDKInfo(sdkInfo);
					downloader.getDownloaderInfors(fileSize);					
					ret = downloader.download();
				}
			}else{	
				Logger.d("url is not valid");
				ret = -1;
			}
		}	
		return ret;
	}
	
	/**  
     * 根据当前网络类型从字符串url中获取适合的url 
     */  
    public String getCurDownLoadUrl(String strUrl){
        // For "a&b", a non-Wi-Fi network gets "a" and Wi-Fi gets "b"; "a", "a&" and "a&b&c" all
        // give "".
        String[] arr = strUrl.split("&");
        if(arr.length != 2){
            return "";
        }else{
        	if(isWap()){
        		Logger.d("network:gprs");
        		return arr[0];
        	}else{
        		Logger.d("network:wifi");
        		return arr[1];
        	}
        }    	
    } 
    
    /**
     * Needs SdkMain's appContext to be set; no active network counts as WAP, as does any type
     * other than Wi-Fi.
     */
    public boolean isWap(){  
        ConnectivityManager manager = (ConnectivityManager)SdkMain.getInstance().appContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();  
        if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {  
        	return true;
        }  
        else{
        	return false;	
        }      
    }
}
