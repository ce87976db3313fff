package org.ym.common.util;

/**
 * Work states for the download threads.
 */
enum DownloadWorkThreadWorkState {
	/**
	 * 刚启动 先暂停
	 */
	beginWait, 
	run, 
	runEnd, 
	runWait,
	/**
	 * 彻底停止
	 */
	end
}
