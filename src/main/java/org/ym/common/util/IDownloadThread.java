/*
 * A worker thread that downloads one slice of a shared item list, from beginIndex inclusive to
 * endIndex exclusive. Each item goes to the DownloadImageStack's doDownload, and the thread then
 * pauses for a random time under one second. A download failure is logged and the loop moves on to
 * the next item. An interrupt during the pause ends the thread.
 */
package org.ym.common.util;

import android.util.Log;

import java.util.List;

import org.ym.common.base.BaseException;

class IDownloadThread extends Thread {
	private DownloadImageStack downloadImageStack;
	private List<DownloadImageStack.DownloadItem> list;
	private DownloadImageStack.DownloadRHandler downloadRHandler;
	private Integer beginIndex = null;
	private Integer endIndex = null;

	public IDownloadThread(DownloadImageStack downloadImageStack, List<DownloadImageStack.DownloadItem> list,
			int beginIndex,
			int endIndex) {
		super();
		this.downloadImageStack = downloadImageStack;
		this.list = list;
		this.beginIndex = beginIndex;
		this.endIndex = endIndex;
	}

	@Override
	public void run() {
		if (list != null) {
			// Items are read from a snapshot taken once, so endIndex must not exceed the list size
			// at this moment.
			Object[] array = list.toArray();
			for (int i = beginIndex; i < endIndex; i++) {
				// interrupted() clears the flag, so only the current item is skipped
				if (Thread.interrupted()) {
					continue;
				}
				DownloadImageStack.DownloadItem downloadItem = (DownloadImageStack.DownloadItem) array[i];
				if (downloadItem != null) {

					try {
						downloadImageStack.doDownload(downloadItem);
						// An interrupt that arrives here, rather than at the flag check above,
						// breaks out of the whole loop.
						Thread.sleep((int) (Math.random() * 1000));
					} catch (InterruptedException e) {
						Log.e("DownloadImageRGodown.IDownloadThread",
								(beginIndex + "-" + endIndex) + "休眠发生异常,线程中止"
								);
						break;
					} catch (BaseException e) {
						Log.e("DownloadImageRGodown.IDownloadThread", (e.getMsgStr()
								+ downloadItem.url + "下载失败")
								);
					}

				}

			}
		}
		Log.i("DownloadImageRGodown.IDownloadThread", beginIndex + "-"
				+ endIndex
				+ "图片下载线程结束");
	}
}
