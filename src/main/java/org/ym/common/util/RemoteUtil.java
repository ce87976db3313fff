/*
 * Offers remote-access helpers on top of BaseDigital through one lazily created shared instance.
 * There is a connectivity test that issues a GET request. Image and file downloads are handed to
 * the object returned by getDownloadResource, and any BaseException is logged and rethrown to the
 * caller. A single bitmap slot is set and read by callers. The three constants are message codes
 * for the states of fetching a remote image.
 */
package org.ym.common.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import org.ym.common.base.BaseDigital;
import org.ym.common.base.BaseException;
import org.ym.common.base.BaseMessage;

public class RemoteUtil extends BaseDigital {
	
	public static final int GET_REMOTE_IMAGE_FAILD=4097;
	public static final int GET_REMOTE_IMAGE_SUCCESS=4098;
	public static final int GET_REMOTE_IMAGE_DOING=4099;
	
	private BaseMessage message;
	private Bitmap tempBitmap;
	
	private static RemoteUtil instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RemoteUtil getInstance(){
		if(RemoteUtil.instance==null){
			instance=new RemoteUtil();
			}
		return RemoteUtil.instance;
	}
	
	

	/**
	 * Returns false only when sendGET throws a BaseException. Any response that comes back counts
	 * as connected, whatever it contains.
	 */
	public boolean testConnect(String url) {
		boolean result = true;
		try {
			this.sendGET(url, null);
		} catch (BaseException e) {
			Log.e(TAG, e.getMsgStr());
			result = false;
		}

		return result;
	}

	public byte[] getRemoteImageResource(Handler progressHandler,String url) throws BaseException {
		
		try {
			// The progress handler is passed through unchanged, so progress reporting depends
			// entirely on the download resource.
			return this.getDownloadResource().getRemoteImageResource(progressHandler, url);
		} catch (BaseException e) {
			Log.e(TAG, "下载图片失败:" + e.getMsgStr());
			throw e;
		}
	}
	
	public File getRemoteFileResource(Handler progressHandler,String url) throws BaseException {
		
		try {
			return this.getDownloadResource().getRemoteFileResource(progressHandler, url);
		} catch (BaseException e) {
			Log.e(TAG, "下载文件失败:" + e.getMsgStr());
			throw e;
		}
	}

	public Bitmap getTempBitmap() {
		return tempBitmap;
	}

	public void setTempBitmap(Bitmap tempBitmap) {
		this.tempBitmap = tempBitmap;
	}

}
