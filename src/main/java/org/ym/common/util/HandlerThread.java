/*
 * Calls DownloadImageStack.doHandler in a loop, at most maxNum times with a 500 ms pause between
 * calls, and stops on interrupt.
 */
package org.ym.common.util;

import android.util.Log;

class HandlerThread extends Thread {
	private DownloadImageStack downloadImageStack;
	private DownloadImageStack.DownloadRHandler downloadRHandler;
	
	public HandlerThread(DownloadImageStack downloadImageStack,
			DownloadImageStack.DownloadRHandler downloadRHandler) {
		super();
		this.downloadImageStack = downloadImageStack;
		this.downloadRHandler = downloadRHandler;
	}
	
	/**
	 * Each doHandler call moves at most one item, so by default one thread moves at most 100
	 * items.
	 */
	private int maxNum = 100;
	
	public void setMaxNum(int num) {
		if(num > 0) {
			this.maxNum = num;
		}
	}

	@Override
	public void run() {
		
		for ( int i = 0; i< maxNum; i++ ) {
			
			if (Thread.interrupted()) {
				Log.d("DownloadImageRGodown.HandlerThread",
						"线程中止");
				break;
			}
			
			try {
				downloadImageStack.doHandler();
			} catch (InterruptedException e) {
				Log.d("DownloadImageRGodown.HandlerThread",
						"线程中止");
				break;
			}
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.e("DownloadImageRGodown.HandlerThread",
						"休眠发生异常,线程 r 中止");
				break;
			}
		}
		Log.i("DownloadImageRGodown.HandlerThread",
				"图片处理线程结束");
	}
}
