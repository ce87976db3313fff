/*
 * Buffers downloaded images between download threads and handler threads and hands them on in
 * batches. Download threads call doDownload, which blocks while the buffer is full, fetches and
 * decodes one image, saves it to a file and appends the item, or records it as failed. Handler
 * threads call doHandler, which blocks while the buffer is empty, moves the oldest item into
 * handlerList and calls DownloadRHandler.handler with a copy once a batch is full or only the last
 * items remain. Both methods synchronize on this instance and end with notifyAll, so each side
 * wakes the other.
 */
package org.ym.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.ym.common.base.BaseException;

/*
* 职责
* 1.维护请求下载图片清单
* 2.下载
* 3.图片保存
* 4.图片处理
*/
public class DownloadImageStack {

	/**
	 * 图片下载通类
	 */
	public static final String TAG = "DownloadImageRGodown";
	/**
	 * 图片下载缓存
	 */
	public List<DownloadItem> downloadItemList = null;
	/**
	 * Optional decode limits; while either is null, doDownload decodes images at full size.
	 */
	private Integer imageMaxH, imageMaxW;
	/**
	 * 处理缓存
	 */
	public List<DownloadItem> handlerList = null;
	/**
	 * 下载失败的项
	 */
	private List<DownloadItem> failItemList = null;
	private RemoteUtil remoteUtil = null;
	
	//最多缓存
	private int downloadSize = 0;
	/**
	 * Total items expected for the task; the last-batch checks compare handled, pending and failed
	 * counts against it.
	 */
	private int downloadAllSize = 0;
	private int handlerSize = 0;
	
	private DownloadRHandler handler=null;
	private int dCount = 0;
	/**
	 * Number of items already passed to the handler, used by the last-batch checks.
	 */
	private int uCount = 0;
	/**
	 * Set when the total is odd, at least 5 and not a multiple of 3, letting doHandler pass a lone
	 * last item.
	 */
	private boolean usrHandlerProtect = false;
	private int taskCode = 0;
	
	public interface DownloadRHandler {
		void handler(int taskCode, List<DownloadItem> itemList);
	}
	
	/**
	 * Public-field record filled by toItemlistBySfield and updated in place by doDownload.
	 */
	public class DownloadItem {
		//主标识
		public String id;
		public String url;
		//保存后本地路径
		public String localPath;
		public String rootPath;
		public String remark;
	}
	
	public static Thread createDownloadHandlerThread(
			DownloadImageStack downloadImageStack, DownloadRHandler downloadRHandler) {
		return new HandlerThread(downloadImageStack, downloadRHandler);
	}
	
	/**
	 * 创建新的下载hread
	 * @param downloadImageStack 图片堆栈
	 * @param list 查询下次列表
	 * @param beginIndex 起始索引
	 * @param endIndex 终止索引
	 * @return
	 */
	public static Thread createDownloadThread(DownloadImageStack downloadImageStack,
			List<DownloadItem> list, int beginIndex, int endIndex) {
		return new IDownloadThread(downloadImageStack, list, beginIndex, endIndex);
	}
	
	/**
	 * 
	 * @param rootPath 图片在sd卡上的根目录,所有图片的localPath都会保存在此目录下
	 * @param downloadImageStack
	 * @param sourceObj
	 * @param fId
	 * @param fUrl
	 * @param fLocalPath
	 * @param fRemark
	 * @return
	 */
	public static DownloadItem toItemlistBySfield(String rootPath,
			DownloadImageStack downloadImageStack, Object sourceObj,
			String fId, String fUrl, String fLocalPath, String fRemark) {
		// Each named field is read through AppBeanUtil and stored as its toString value, or null
		// when the read gives null.
		DownloadItem downloadItem = downloadImageStack.createDownloadItem();
		
		Object item = null;
		item = AppBeanUtil.getObjfieldVal(sourceObj, fId);
		downloadItem.id = (item == null ? null : item.toString());
		item = AppBeanUtil.getObjfieldVal(sourceObj, fUrl);
		downloadItem.url = (item == null ? null : item.toString());
		item = AppBeanUtil.getObjfieldVal(sourceObj, fLocalPath);
		downloadItem.localPath = (item == null ? null : item.toString());
		downloadItem.rootPath = rootPath;
		item = AppBeanUtil.getObjfieldVal(sourceObj, fRemark);
		downloadItem.remark = (item == null ? null : item.toString());
		return downloadItem;
	}
	/**
	 * Null elements are skipped, so the result can be shorter than the input; a null list gives
	 * null.
	 */
	public static List<DownloadItem> toItemlistBySfield(String rootPath,
			DownloadImageStack downloadImageStack, List list, String fId, String fUrl, String fLocalPath, String fRemark) {
		List<DownloadItem> result = null;
		if(list == null) {
			result = null;
		} else {
			result = new ArrayList<DownloadItem>();
			for(ListIterator i = list.listIterator(); i.hasNext();) {
				Object o = i.next();
				if(o != null ) {
					DownloadItem downloadItem = toItemlistBySfield(rootPath, downloadImageStack, o, fId, fUrl, fLocalPath, fRemark);
					result.add(downloadItem);
				}
			}
		}
		return result;
	}

	public DownloadImageStack() {
		taskCode = 0;
	}
	
	/**
	 * 初始化下载堆栈
	 * @param size 内存下载缓存
	 * @param allSize 下载总数
	 */
	public DownloadImageStack(DownloadRHandler handler, int taskCode, int size, int allSize) {
		// A null handler leaves every list, both sizes and the handler unset.
		if(handler == null) {
		} else {
			this.taskCode = taskCode;
			this.downloadSize = size;
			this.downloadAllSize = allSize;
			this.downloadItemList =new ArrayList<DownloadItem>(downloadSize);
			this.handlerList =new ArrayList<DownloadItem>();
			this.failItemList = new ArrayList<DownloadItem>();
			this.remoteUtil = new RemoteUtil();
			this.handler = handler;
			
			// Batch size: a total of 0 leaves it 0, totals of 1 or 2 give 1, even totals give 2
			// and multiples of 3 give 3. For a total of 7, protection is turned on and the size is
			// 2: batches of 2, 2 and 2 go out, then the seventh item goes alone once uCount is 6.
			if(downloadAllSize == 0) {
			} else if(downloadAllSize < 3 ) {
				this.handlerSize = 1;
			} else if( downloadAllSize % 2 == 0 ) {
				this.handlerSize = 2;
			} else if( downloadAllSize % 3 == 0 ) {
				this.handlerSize = 3;
			} else {
				usrHandlerProtect = true; //启用保护
				if( (downloadAllSize -1) % 2 == 0 ) {
					this.handlerSize = 2;
				} else {
					this.handlerSize = 3;
				}
			}
			
		}
	}
	
	private void setImageMAX(int maxW, int maxH) {
		this.imageMaxH = maxH;
		this.imageMaxW = maxW;
	}
	
	public synchronized void doDownload(DownloadItem item) throws BaseException {
		// Blocks while the buffer is full; an interrupt is only logged and waiting resumes.
		while (downloadItemList.size() == downloadSize ) {
			try {
				wait();
			} catch (InterruptedException e) {
				Log.e(TAG, "线程等待发生异常");
			}
		}
		
		// Only items with a non-empty URL and no localPath are fetched; any other item just wakes
		// the waiters.
		if (!(item == null || item.url == null || item.localPath != null
				||"".equals(item.url))) {
			Log.d(TAG,new StringBuilder().append(item.url).append("开始下载").toString());
			
			Bitmap bm = null;
			byte[] data = null;
			try {
				// A fetch error is logged and treated like a missing image.
				data = remoteUtil.getRemoteImageResource(null, item.url);
			} catch (BaseException e) {
				Log.w(TAG, e.getMsgStr());
			}
			//解析
			if(data == null) {
				
			} else {
				if(this.imageMaxH == null || this.imageMaxW == null) {
					//默认取原值
					bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					ImageUtil.AppropriateBitmap aImageUtil = 
						new ImageUtil().getAppropriateBitmap(this.imageMaxW, this.imageMaxH);
					bm = aImageUtil.getBitmapByBye(data);
				}
			}
			
			if (bm != null ) {
				String filename = ToolsUtil.getFilenameByURL(item.url);
				String result = bitmapToFile(bm, item.rootPath, filename);
				// The item enters the buffer only after its file is written and localPath is set.
				item.localPath = result;
				downloadItemList.add(item);
				Log.i(TAG,new StringBuilder().append("成功下载").append(item.url).toString());
				Log.d(TAG, "已下载" + ++dCount + "张图片");
			} else {
				Log.w(TAG,new StringBuilder().append(item.url).append("下载失败").toString());
				failItemList.add(item);
				// Failed items never reach the buffer, so with an empty buffer this may have been
				// the last outstanding item, and a partial batch is flushed here.
				if (downloadItemList.size() == 0) {
					handOnLastBatch();
				}
			}
		}
		notifyAll();
	}

	public synchronized void doHandler() throws InterruptedException {
		// The wait also ends when the thread is interrupted; an interrupt during wait wakes the
		// other side and is rethrown so HandlerThread stops.
		while ( downloadItemList.size() == 0 && !Thread.currentThread().isInterrupted() ) {
			try {
				wait();
			} catch (InterruptedException e) {
				Log.e(TAG, "线程等待发生异常");
				//直接跳出
				notifyAll();
				throw e;
			}
		}
		// Checked again because the loop may end by interrupt with nothing buffered.
		if(downloadItemList.size() > 0) {
			DownloadItem item = downloadItemList.get(0);
			downloadItemList.remove(0);
			handlerList.add(item);
			//检查是否达到执行块大小
			if(handlerSize == handlerList.size()) {
				List<DownloadItem> doHandlerList = new ArrayList<DownloadItem>();
				doHandlerList.addAll(handlerList);
				handler.handler(taskCode, doHandlerList);
				uCount += handlerSize;
				Log.d(TAG, "成功处理" + uCount + "张图片");
				handlerList.removeAll(handlerList);
			} else if( usrHandlerProtect && uCount + 1 == downloadAllSize ) {
				//启用处理保护 且 只剩最后一张
				List<DownloadItem> doHandlerList = new ArrayList<DownloadItem>();
				doHandlerList.addAll(handlerList);
				handler.handler(taskCode, doHandlerList);
				Log.d(TAG, "成功处理" + ++uCount + "张图片");
				Log.d(TAG, "已是最后一张图片");
				handlerList.removeAll(handlerList);
			} else {
				handOnLastBatch();
			}
		}
		
		notifyAll();
	}

	/**
	 * 失败项不会到达处理缓存: 其余各项都已处理或已在缓存中时,把不足一批的缓存交给handler
	 */
	private void handOnLastBatch() {
		// Example: 6 expected, batch size 2 and one failure; with 4 handled, the fifth item waits
		// alone, and 4 + 1 + 1 equals 6, so it is sent.
		if (handlerList.size() > 0
				&& uCount + handlerList.size() + failItemList.size() == downloadAllSize) {
			List<DownloadItem> doHandlerList = new ArrayList<DownloadItem>(handlerList);
			handler.handler(taskCode, doHandlerList);
			uCount += doHandlerList.size();
			Log.d(TAG, "成功处理" + uCount + "张图片");
			handlerList.clear();
		}
	}

	private String bitmapToFile(Bitmap bm, String path, String filename) {
		return AppSDUtil.createBitmapFile(bm, path, filename);
	}

	/**
	 * Needed because DownloadItem is an inner class and needs this enclosing instance.
	 */
	public DownloadItem createDownloadItem() {
		return new DownloadItem();
	}
	
	/**
	 * @param list
	 * @return 是否全下载完毕,true 成功
	 */
	public boolean downloadAll(List<DownloadItem> list) {
		// Collects the ids of non-null items lacking a localPath; an empty list gives true.
		List<String> unDownIds = new ArrayList<String>();
		for(ListIterator<DownloadItem> i = list.listIterator();i.hasNext(); ) {
			DownloadItem item = i.next();
			if(item != null && item.localPath == null ) {
				unDownIds.add(item.id);
			}
		}
		boolean result = false;
		if(unDownIds.size() > 0 ) {
			//存在未下载项
			Log.w(TAG, "有" + unDownIds.size() +"项未下载");
			result = false;
		} else {
			Log.i(TAG, "全部下载完成");
			result = true;
		}
		return result;
	}
	
	/**
	 * 检查downloadItem是否已下载图片
	 * @param item
	 * @return 本对象没有直接缓存对象而是缓存对象队列,故返回通过对比id
	 */
	public synchronized boolean hasDownloadImage(DownloadItem item) {
		// Compares ids only against items still in the buffer, so items already taken by doHandler
		// are not found; a null item gives true once the buffer exists.
		boolean result = false;
		if(this.downloadItemList != null) {
			if(item != null ) {
				for(ListIterator<DownloadItem> i = downloadItemList.listIterator(); i.hasNext(); ) {
					if(item != null ) {
						DownloadItem node = i.next();
						if(node != null && node.id.equals(item.id)) {
							result = true;
							break;
						}
					}
				}
			} else {
				//是否当前为空
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 取未下载项,含下载失败的项
	 * @return null 表示全部下载
	 */
	public synchronized DownloadItem[] getNotLocationDownloadItems() {
		DownloadItem[] result = null;
		if(this.downloadItemList == null) {
			
		} else {
			// Failed items come first, then buffered items whose localPath is null; the result is
			// null rather than an empty array when nothing is found.
			List<DownloadItem> listResult = new ArrayList<DownloadItem>(failItemList);
			for(ListIterator<DownloadItem> i = downloadItemList.listIterator(); i.hasNext(); ) {
				DownloadItem downloadItem = i.next();
				if(downloadItem.localPath == null) {
					listResult.add(downloadItem);
				}
			}
			if(listResult.size() > 0 ) {
				result = new DownloadItem[listResult.size()];
				for(int i=0; i<listResult.size(); i++) {
					result[i] = listResult.get(i);
				}
			}
		}
		return result;
	}
	
	public int getTaskCode() {
		return this.taskCode;
	}

	/**
	 * Overrides the constructor's choice; usrHandlerProtect keeps its earlier value.
	 */
	public void setHandlerSize(int handlerRowCount) {
		handlerSize = handlerRowCount;
	}
}
