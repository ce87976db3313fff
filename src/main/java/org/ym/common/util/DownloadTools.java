/*
 * Splits a target list of download items into index ranges and starts, for each range, a download
 * thread and a handler thread that share one DownloadImageStack. Started threads are kept in fixed
 * slot arrays. A daemon thread calls recoverThreads every 5 seconds to free the slots of finished
 * download threads and, once none are left running, to interrupt handler threads blocked waiting
 * for items. destroyThreads interrupts everything and drops the arrays, after which no new thread
 * can be started.
 */
package org.ym.common.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTools {
	private static final String TAG = "DownloadTools";
	private static final int MAX_DTHREAD = 16;
	private static final int MAX_HTHREAD = 16;
	/**
	 * Default number of parts the list is split into, and the size below which one thread pair
	 * covers the whole list.
	 */
	private static final int BATCH_NUM = 4;
	private static final int REPEAT_NUM = 3;

	private DownloadImageStack.DownloadRHandler downloadRHandler = null;
	private DownloadImageStack downloadImageStack = null;
	private Thread[] dWorkThreads=null; 
	private Thread[] hWorkThreads=null;
	private int maxDThread = MAX_DTHREAD;
	private int maxHThread = MAX_HTHREAD;
	private int batchNum = BATCH_NUM;
	private int repeatNum = 0;
	private int recoverDCount = 0;
	private int recoverHCount = 0;

	private DownloadWorkDaemon daemon = null;
	
	private List<DownloadImageStack.DownloadItem> targetList = null;
	
	private List<Integer> beginList = null;
	private List<Integer> endList = null;
	/**
	 * 下载任务handler关联下载线程
	 * @param downloadImageStack
	 * @param downloadRHandler
	 * @param targetList
	 */
	public DownloadTools(DownloadImageStack downloadImageStack,
			DownloadImageStack.DownloadRHandler downloadRHandler,
			List<DownloadImageStack.DownloadItem> targetList) {
		super();
		this.downloadImageStack = downloadImageStack;
		this.targetList = targetList;
		this.downloadRHandler = downloadRHandler;
		dWorkThreads = new Thread[maxDThread];
		hWorkThreads = new Thread[maxHThread];
		this.repeatNum = REPEAT_NUM;
		
	}
	
	/**
	 * Appends the new items and starts ranges from one before the old end: with 10 existing and 5
	 * new items, begin is 10 and createAndDoDownload(9) runs. An empty existing list starts
	 * nothing, and a null one is replaced by the given list without starting threads.
	 */
	public void appendDoDownload(List targetList) {
		int begin = 0;
		if( this.targetList != null ) {
			this.targetList.addAll(targetList);
			begin = this.targetList.size() - targetList.size();
		} else {
			this.targetList = targetList;
		}
		if(begin > 0 ) {
			createAndDoDownload(begin-1);
		}
	}
	
	public synchronized void destroyThreads() {
		if ( dWorkThreads != null ) {
			int i = 0;
			for(i=0; i<maxDThread-1; i++) {
				if( dWorkThreads[i] != null) {
					dWorkThreads[i].interrupt();
				}
			}
			// With the arrays null, getNewDWorkThread and getNewHWorkThread return null and
			// recoverThreads does nothing.
			dWorkThreads = null;
			boolean hasWait = false;
			for(i=0; i<maxHThread-1; i++) {
				if( hWorkThreads[i] != null ) {
					hWorkThreads[i].interrupt();
					if(hWorkThreads[i].getState().equals(Thread.State.WAITING)) {
						hasWait = true;
					}
				}
			}
			hWorkThreads = null;
			
			this.stopDaemon();
			this.daemon = null;
			if(hasWait) {
				this.notifyAll();
			}
		}
	}

	/**
	 * 开始下载
	 */
	public void doDownload() {
		if(targetList != null) {
			// Fewer than batchNum items get a single download and handler pair over the whole
			// list.
			if(targetList.size() < batchNum) {
				doDownload(0, targetList.size());
				doHandler();
				//线程守护启动
				this.startDaemon();
			} else {
				createAndDoDownload( 0 );
				//线程守护启动
				this.startDaemon();
			}
		}
	}
	
	//左闭括右开
	public void createAndDoDownload(int begin) {
		if(beginList == null ) {
			beginList = new ArrayList<Integer>();
			endList = new ArrayList<Integer>();
		} else {
			beginList.removeAll(beginList);
			endList.removeAll(endList);
		}
		// Integer division truncates. For example, 10 items from 0 with batch 4 give size 2 and
		// ranges [0,2),[2,4),[4,6),[6,8),[8,10).
		int size = (targetList.size()-begin)/batchNum;
		int bIndex = begin, eIndex = size + begin;
		beginList.add(bIndex);
		endList.add(eIndex);
		// Steps continue only while a full step still fits, and any rest forms one final range.
		// With 3 items, begin 0 and batch 4, size is 0 and the ranges are [0,0) and [0,3).
		while( size > 0 && eIndex + size < targetList.size()) {
			bIndex = eIndex;
			eIndex += size;
			beginList.add(bIndex);
			endList.add(eIndex);
		}
		if( eIndex < targetList.size() ) {
			bIndex = eIndex;
			eIndex = targetList.size();
			beginList.add(bIndex);
			endList.add(eIndex);
		}
		if(beginList.size() > 0 ) {
			Object[] beginArray = beginList.toArray(), endArray = endList.toArray();
			for(int i=0; i< beginArray.length; i++) {
				doDownload( (Integer) beginArray[i], (Integer) endArray[i]);
				doHandler();
			}
		}
	}
	
	public void doDownload(int begin, int end) {
		Thread dut = this.getNewDWorkThread(begin, end);
		if(dut != null ) {
			dut.start();
		}
	}
	
	public void doHandler() {
		Thread dut = this.getNewHWorkThread();
		if(dut != null ) {
			dut.start();
		}
	}

	private Thread getNewDWorkThread(int beginIndex, int endIndex) {
		Thread t = null;
		if (dWorkThreads != null) {
			int i = 0;
			// Takes the first free slot among indices 0 to maxDThread-2; when none is free, or the
			// array is null, it returns null and no thread starts for that range.
			for (i = 0; i < maxDThread - 1; i++) {
				if (dWorkThreads[i] == null) {
					t = getDWorkDThread(beginIndex, endIndex);
					dWorkThreads[i] = t;
					break;
				}
			}
		}
		return t;
	}

	private Thread getNewHWorkThread(){
		Thread t = null;
		if (hWorkThreads != null) {
			int i = 0;
			for (i = 0; i < maxHThread - 1; i++) {
				if (hWorkThreads[i] == null) {
					t = getHWorkDThread();
					hWorkThreads[i] = t;
					break;
				}
			}
		}
		return t;
	}

	private Thread getDWorkDThread(int beginIndex, int endIndex) {
			return DownloadImageStack.createDownloadThread(downloadImageStack,
					targetList, beginIndex, endIndex);
	}
	
	private Thread getHWorkDThread(){
			return DownloadImageStack.createDownloadHandlerThread(downloadImageStack,
					downloadRHandler);
	}

	/**
	 * 判断线程忙停为 stop 而且 处理全部完毕
	 * @return
	 */
	public boolean hasAllNotWorkThread(boolean isDWork) {
		// Checks slot occupancy only: a finished thread still counts until recoverThreads clears
		// its slot.
		boolean r = false;
		if(isDWork) {
			r = true;
			int i =0;
			for(i=0; i<maxDThread-1;i++) {
				if(dWorkThreads[i] != null ) {
					r = false;
					break;
				}
			}
		} else {
			r = true; //默认 true
			int i=0;
			for(i=0;i<maxHThread-1;i++) {
				if(hWorkThreads[i] != null ) {
					r = false;
					break;
				}
			}
		}
		return r;
	}

	/**
	 * 启动守护监控线程
	 * 守护线程为服务线程
	 */
	public void startDaemon() {
		// At most one daemon runs; stopDaemon interrupts it but leaves the field set, so
		// startDaemon starts another only after destroyThreads has cleared it.
		if (daemon == null) {
			daemon = new DownloadWorkDaemon();
			daemon.start();
		}
	}

	public void stopDaemon() {
		if (daemon != null) {
			daemon.interrupt();
		}
	}

	/**
	 * 设置最大线程数
	 * 
	 * @param maxDTNum
	 * @param maxHTNum
	 */
	public void setMaxThread(int maxDTNum, int maxHTNum) {
		// The thread arrays are resized to the new limits.
		maxDThread = maxDTNum;
		maxHThread = maxHTNum;
		// Once destroyThreads has run, the arrays stay null and only the limits change.
		if (dWorkThreads != null) {
			dWorkThreads = Arrays.copyOf(dWorkThreads, maxDThread);
			hWorkThreads = Arrays.copyOf(hWorkThreads, maxHThread);
		}
	}

	/**
	 * 设置分批处理数
	 * 
	 * @param batchNum
	 */
	public void setBatchNum(int batchNum) {
		// A larger value gives more, shorter ranges: 10 items with batch 5 give five ranges of 2.
		this.batchNum = batchNum;
	}

	/**
	 * 设置重复次数
	 * 
	 * @param repeatNum
	 */
	public void setRepeateNum(int repeatNum) {
		this.repeatNum = repeatNum;
	}

	/**
	 * 回收线程
	 */
	public synchronized void recoverThreads() {
		// Stays true only if every occupied download slot was terminated and cleared on this pass.
		boolean hasDWT = true;
		if (dWorkThreads != null) {
			int i = 0;
			for (i = 0; i < maxDThread - 1; i++) {
				if (dWorkThreads[i] != null) {
					if (dWorkThreads[i].getState().equals(
							Thread.State.TERMINATED)) {
						dWorkThreads[i] = null;
						recoverDCount++;
						Log.d(TAG, "已回收" + recoverDCount + "个下载线程");
					} else {
						hasDWT = false;
						Log.d(TAG, "下载线程" + dWorkThreads[i].getId() + "处于"
								+ dWorkThreads[i].getState() + "状态");
					}
				}
			}
			//目前dThread为0;
			if(hasDWT) {
				// Only handler threads in WAITING, such as one blocked in the wait inside
				// doHandler, are interrupted and freed; one sleeping between calls is
				// TIMED_WAITING and is left for a later pass.
				for (i = 0; i < maxHThread - 1; i++) {
					if (hWorkThreads[i] != null) {
						if (hWorkThreads[i].getState().equals(
								Thread.State.WAITING)) {
							hWorkThreads[i].interrupt();
							hWorkThreads[i] = null;
							recoverHCount++;
							Log.d(TAG, "已回收" + recoverHCount + "个处理线程");
						} else {
							Log.d(TAG, "处理线程" + hWorkThreads[i].getId() + "处于"
									+ hWorkThreads[i].getState() + "状态");
						}
					}
				}
			}
		}
	}

	class DownloadWorkDaemon extends Thread {

		public DownloadWorkDaemon() {
			this.setDaemon(true);
		}

		// 当一个daemon线程成为唯一一个运行中的线程时，java虚拟机停止运行

		/**
		 * 每5秒回收一次线程,被中断时结束
		 */
		public void run() {
			Log.d(TAG, "守护线程准备工作");
			// Both the flag check and the caught InterruptedException end the loop, so stopDaemon
			// works whether the interrupt lands during sleep or during recoverThreads.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Log.d(TAG, "守护线程－等待");
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					Log.e(TAG, "线程等待发生异常,守护线程停止工作");
					break;
				}
				Log.d(TAG, "守护线程－回收线程");
				recoverThreads();

			}

			Log.d(TAG, "守护线程－结束");
		}
	}
}
