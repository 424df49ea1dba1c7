/*
 * Downloads one file as byte-range segments, taken one after another on the calling thread, into a
 * local file presized to the full length. Each segment's progress is saved through Dao, so a later
 * run can resume. getDownloaderInfors must run first: it either splits the size into threadcount
 * segments and saves them, or reloads the segments already saved for the url. download then
 * fetches what is left of each segment with an HTTP Range request and returns the status reported
 * by HttpDownload.
 */
package com.fentenix.mpay.downmgr;

import android.content.Context;

import com.fentenix.mpay.main.SdkMain;
import com.fentenix.mpay.tools.LoggerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

//按分段依次下载文件，支持断点续传
public class Downloader {
	private Dao dao;
	private int threadcount;//线程数量
	private String localfile;//保存路径
	/**
	 * Holds the DownloadInfo segments; getDownloaderInfors must fill it before download iterates
	 * it.
	 */
	private List infos; 

	private String urlstr;//下载的地址

	public Downloader(String urlstr, String localfile,int threadcount, Context context) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		dao = new Dao(context);
	}

	/**
	 * Presizing lets each segment seek to its own offset and write there. The "rwd" mode writes
	 * content to storage synchronously. Failures here are only logged.
	 */
	private void createTmpFile(int size) {//生成与下载文件同样大小的本地文件
		try
		{
			//在下载前 创建与源文件一样大小的文件
			File file = new File(localfile);
			if (!file.exists())
				file.createNewFile();

			RandomAccessFile tempRAFile = new RandomAccessFile(file, "rwd");
			tempRAFile.setLength(size);
			tempRAFile.close();

		}
		catch (Exception e)
		{
			LoggerUtil.e(e.toString(), e.toString());
		}

	}
	//判断是否是第一次下载
	private boolean isFirst(String urlstr){
		// Returns dao.isHasInfors unchanged; when it reports true, getDownloaderInfors builds
		// fresh segments.
		return dao.isHasInfors(urlstr);
	}

	// 删除数据库中的缓存数据
	public void delete() {
		dao.delete(SdkMain.getInstance().appContext);
	}


	//开始下载数据
	public int download(){
		int ret = -1;
		for(Object temp: infos){
			DownloadInfo downloadInfo = (DownloadInfo)temp;
			RandomAccessFile randOut = null;
			InputStream inStream = null;
			HttpURLConnection conn = null;
			try
			{
				LoggerUtil.e("开始下载...","Start downloading");
				// The stored url goes through HttpDownload.getCurDownLoadUrl before the connection
				// is opened.
				URL currentUrl = new URL(HttpDownload.getInstance().getCurDownLoadUrl(downloadInfo.getUrl()));
				conn = (HttpURLConnection)currentUrl.openConnection();

				conn.setConnectTimeout(20*1000);
				conn.setReadTimeout(10 * 1000);
				conn.setRequestMethod("GET");
				// Resume point, for example: for segment 333-665 with 100 bytes complete, the
				// request asks for bytes=433-665 and the local file is seeked to 433.
				int skipSize  = downloadInfo.getStartPos() + downloadInfo.getCompeleteSize();
				int endPos  = downloadInfo.getEndPos();
				//请求指定范围的数据
				conn.setRequestProperty("Range", "bytes=" + skipSize +"-"+ endPos);

				randOut = new RandomAccessFile(localfile, "rwd");
				randOut.seek(skipSize);

				byte[] buffer = new byte[4096];
				int i = 0;

				inStream = conn.getInputStream();
				while((i = inStream.read(buffer)) != -1){
					//往本地写入数据
					randOut.write(buffer, 0, i);
					int len = i + downloadInfo.getCompeleteSize();		
					downloadInfo.setCompeleteSize(len);
					// Progress is saved after every chunk, so an interrupted run continues after
					// the last chunk written.
					dao.updataInfos(downloadInfo.getThreadId(), len, downloadInfo.getUrl());
					LoggerUtil.e("线程"+downloadInfo.getThreadId()  +":下载完成"+downloadInfo.getCompeleteSize(), "Thread"+downloadInfo.getThreadId()  +":downloaded"+downloadInfo.getCompeleteSize());
					// A status of -2 means keep reading. Any other value stops this segment, and
					// the loop moves on, so the method returns the status of the last segment
					// processed.
					ret = HttpDownload.getInstance().downLoad_File_Finish(downloadInfo.getUrl(), len, downloadInfo.getFileSize());
					// -2: 未下载完成，继续读取
					if(ret != -2){
						break;
					}
				}
			}
			catch (Exception e){
				LoggerUtil.e("e1 = "+ e, null);
				// FileNotFoundException maps to 6 and ConnectException to 7, the codes
				// DownLoadService counts toward its retry limit; any other exception gives -1.
				if(e instanceof FileNotFoundException){
					ret = 6;
				}else if(e instanceof ConnectException){
					ret = 7;
				}else{
					ret = -1;
				}
			}finally {
				try{
					if (inStream != null){
						inStream.close();
					}
					if (randOut != null)
						randOut.close();
					if (conn != null)
						conn.disconnect();
					// The database is closed after every segment, whether or not the segment
					// succeeded.
					dao.closeDb();
				}catch(Exception el){
					LoggerUtil.e("e2 = "+ el, "e2 = "+ el);
					if(el instanceof FileNotFoundException){
						ret = 6;
					}else if(el instanceof ConnectException){
						ret = 7;
					}else{
						ret = -1;
					}
				}
			}
		}
		return ret;
	}

	//获得下载的信息
	public void getDownloaderInfors(int fileSize){
		if(isFirst(urlstr)){
			createTmpFile(fileSize);
			//根据线程数和文件大小 计算每条线程需要下载的内容大小
			int range = fileSize / threadcount;
			infos = new ArrayList();
			for(int i = 0; i < threadcount - 1 ; i++){
				DownloadInfo info = new DownloadInfo(i,i*range,(i+1)*range-1,0,fileSize,urlstr);
				infos.add(info);
			}

			DownloadInfo info = new DownloadInfo(threadcount-1,(threadcount-1)*range,fileSize - 1,0,fileSize,urlstr);
			infos.add(info);

			dao.saveInfos(infos); //把下载信息保存到数据库

		}else{
			// Reloaded segments keep their saved completed sizes, so download resumes partway
			// through a segment.
			infos = dao.getInfos(urlstr);
		}
	}
}
