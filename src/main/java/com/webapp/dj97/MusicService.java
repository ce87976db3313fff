/*
 * Plays a list of tracks in the background and reports progress by broadcast. The track list
 * arrives through UpdateMusicListReceiver. Start intents carry an operation string plus an
 * optional track index, and onStart turns them into calls to playMusic or to the current
 * MediaPlayer. playMusic creates a new player for each track and attaches listeners that advance
 * to the next track or rebuild the player after an error. A thread started in onCreate wakes each
 * second to broadcast position and duration and to refresh the static isPlaying flag. onStart,
 * playMusic, both listeners and the poll loop lock on the service instance around player and _id.
 */
package com.webapp.dj97;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.webapp.dj97.layout.MainContactLayout;
import com.webapp.dj97.model.Music;

import java.io.IOException;
import java.util.List;

import org.ym.common.util.ToolsUtil;

public class MusicService extends Service implements Runnable {

	public final static String TAG = MusicService.class.getName();
	/**
	 * Action names are the class name plus a suffix. This service sends the completion and
	 * progress actions and listens for the seek bar and list update actions.
	 */
	public final static String FLAG_FILTER_COMPLETION = new StringBuilder(TAG)
			.append("completionFilter").toString();
	public final static String FLAG_FILTER_SEEKBAR = new StringBuilder(TAG)
			.append("seekBarFilter").toString();
	public final static String FLAG_FILTER_PROGRESS = new StringBuilder(TAG)
			.append("progressFilter").toString();
	public final static String FLAG_FILTER_UPD_MUSICLIST = new StringBuilder(TAG)
			.append("updateMusicList").toString();

	// IntentPutKey
	public final static String IP_INT_MUSIC_ID = new StringBuilder(TAG)
			.append("musicID").toString();
	public final static String IP_INT_SEEKBAR_POSITION = new StringBuilder(TAG)
			.append("seekBarPosition").toString();
	public final static String IP_INT_POSITION = new StringBuilder(TAG)
			.append("position").toString();
	public final static String IP_INT_TOTAL = new StringBuilder(TAG)
			.append("total").toString();
	public final static String IP_LIST_MUSIC_LIST = new StringBuilder(TAG)
			.append("musicList").toString();
	/**
	 * Extra key for the operation. onStart compares its value with equals against the constants
	 * below, so senders must pass these exact strings.
	 */
	public final static String IP_STR_ACTIVITY_OPERATION = new StringBuilder(
			TAG).append("ActivityOperation").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_PLAY = new StringBuilder(
			TAG).append("ActivityOperationPlay").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_PLAYING = new StringBuilder(
			TAG).append("ActivityOperationPlaying").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_PAUSE = new StringBuilder(
			TAG).append("ActivityOperationPause").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_PREVIOUS = new StringBuilder(
			TAG).append("ActivityOperationForwar").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_NEXT = new StringBuilder(
			TAG).append("ActivityOperationLast").toString();
	public final static String IP_STR_ACTIVITY_OPERATION_STOP = new StringBuilder(
			TAG).append("ActivityOperationStop").toString();

	/**
	 * Index of the current track in lists, static so other classes can read it; a value of -1
	 * makes onStart ignore every operation.
	 */
	public static int _id = 1;
	/**
	 * The poll loop refreshes this once a second, so it can lag the player by up to a second, and
	 * it keeps its last value while no player exists.
	 */
	public static Boolean isPlaying = false;
	public static Boolean isRun = true;
	// 当前播放的item：默认为0.
	public static int playing_id = 0;

	private MediaPlayer player;
	private List<Music> lists;
	private int CurrentTime = 0;// 当前播放时间
	private int CountTime = 0;// 总时间

	/**
	 * 暂时不需要
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and is driven only through start
		// intents.
		return null;
	}

	/**
	 * 服务开启
	 */
	@Override
	public void onCreate() {

		// 注册播放位置监听事件
		SeekBarBroadcastReceiver receiver = new SeekBarBroadcastReceiver();
		// 创建IntentFilter
		IntentFilter filter = new IntentFilter(FLAG_FILTER_SEEKBAR);
		// 注册Broadcast Receiver
		registerAppReceiver(receiver, filter);

		UpdateMusicListReceiver umReceiver = new UpdateMusicListReceiver();
		IntentFilter umFilter = new IntentFilter(FLAG_FILTER_UPD_MUSICLIST);
		registerAppReceiver(umReceiver, umFilter);
		// 开启线程
		new Thread(this).start();
		super.onCreate();
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 开启
	 */
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		// 操作 1.播放， 2.暂停
		int id = 0;
		// A start intent without an operation extra does nothing, and neither does the null intent
		// of a sticky restart. Every operation is ignored until a track list has arrived by
		// broadcast.
		if (intent != null && intent.hasExtra(IP_STR_ACTIVITY_OPERATION)) {
			String play = intent.getStringExtra(IP_STR_ACTIVITY_OPERATION);

			// Without a music id extra, PLAY, PLAYING, PREVIOUS and NEXT work from the previous
			// _id.
			if (intent.hasExtra(IP_INT_MUSIC_ID)) {
				_id = intent.getIntExtra(IP_INT_MUSIC_ID, 0);
			}

			if (ToolsUtil.AvailabelData.aCollection(lists) && _id != -1) {
				// PLAY always starts the track over from the beginning, while PLAYING resumes the
				// existing player and only builds a new one when none exists.
				if (play.equals(IP_STR_ACTIVITY_OPERATION_PLAY)) {
					if (player != null) {
						player.release();
						player = null;
					}
					playMusic(_id);
				} else if (play.equals(IP_STR_ACTIVITY_OPERATION_PAUSE)) {
					if (player != null) {
						player.pause();
					}
				} else if (play.equals(IP_STR_ACTIVITY_OPERATION_PLAYING)) {
					if (player != null) {
						player.start();
					} else {
						playMusic(_id);
					}
				} else if (play.equals("replaying")) {
				} else if (play.equals(IP_STR_ACTIVITY_OPERATION_PREVIOUS)) {
					// Moves back one track and wraps to the last one at index 0, as the screen does.
					_id = _id > 0 ? _id - 1 : lists.size() - 1;
					playMusic(_id);
				} else if (play.equals(IP_STR_ACTIVITY_OPERATION_NEXT)) {
					// At the last track id stays 0, so playback wraps to the first track.
					if (_id < lists.size() - 1) {
						id = _id + 1;
					}
					_id = id;
					playMusic(id);
				} else if (play.equals(IP_STR_ACTIVITY_OPERATION_STOP)) {
					if (player != null) {
						player.stop();
					}
				}
			}
		}
	}

	/**
	 * 具体的播放
	 * @param id
	 */
	private synchronized void playMusic(int id) {
		if (player != null) {
			player.release();
			player = null;
		}
		// Precondition: id must be a valid index of lists; otherwise get throws before a new
		// player is created, and player stays null.
		Music m = lists.get(id);
		String url = m.getFile();
		Uri myUri = Uri.parse(url); // initialize Uri here
		player = new MediaPlayer();
		player.reset();
		// 它表示流的来源,它的取值是STREAM_ALARM,STREAM_MUSIC,STREAM_RING .
		// 分别表示报警器,音乐回放的音量控制,铃声(电话铃声/短信铃声)的音量控制.
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepare is synchronous, so the calling thread waits while the source is opened. On any
		// listed exception the stack trace is printed and playback does not start, but the
		// listeners below are still attached.
		try {
			// 设置文件路径
			player.setDataSource(getApplicationContext(), myUri);
			// 播放前的准备
			player.prepare();
			// 启动播放, 准备失败时不启动
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// In loop mode the index wraps: with 3 tracks, _id 2 becomes 0, the broadcast carries
		// position 0 and track 0 plays. In sequential mode the broadcast has no position, and
		// playback stops after the last track.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (MusicService.this) {
					if (MainContactLayout.isLoop) { // 列表循环
						// 停止音乐
						player.reset();
						// 播放下一首
						_id = _id < lists.size() - 1 ? _id + 1 : 0;
						// 发送更新UI广播
						Intent intent = new Intent(FLAG_FILTER_COMPLETION);
						intent.putExtra(IP_INT_POSITION, _id);
						sendBroadcast(intent);
						playMusic(_id);
					} else {// 顺序播放
						player.reset();
						// 更新界面
						Intent intent = new Intent(FLAG_FILTER_COMPLETION);
						sendBroadcast(intent);
						// 播放下一首
						if (_id < lists.size() - 1) {
							// _id is incremented before the call, so the stored index matches the
							// track now playing.
							playMusic(++_id);
						}
					}
				}
			}
		});
		// After an error the player is released and rebuilt for the track at _id, and that track
		// is tried once more from the start.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				synchronized (MusicService.this) {
					// 出错后重新创建播放器
					if (player != null) {
						player.release();
						player = null;
					}

					Music m = lists.get(_id);
					String url = m.getFile();
					Uri myUri = Uri.parse(url); // initialize Uri here
					player = new MediaPlayer();
					player.reset();
					// 它表示流的来源,它的取值是STREAM_ALARM,STREAM_MUSIC,STREAM_RING .
					// 分别表示报警器,音乐回放的音量控制,铃声(电话铃声/短信铃声)的音量控制.
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						// 设置文件路径
						player.setDataSource(getApplicationContext(), myUri);
						// 播放前的准备
						player.prepare();
						// 启动播放, 准备失败时不启动
						player.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});
	}

	/**
	 * 每隔一秒查询播放进度
	 */
	@Override
	public void run() {
		while (isRun) {
			// 睡一秒
			try {
				// Sleeping first means the first report comes about a second after the thread
				// starts; an interruption only prints its trace and the loop goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 主线程释放或更换播放器时不能查询
			synchronized (MusicService.this) {
				// 开始播放才去查询进度
				if (player != null && player.isPlaying()) {
					// MediaPlayer returns both values in milliseconds, so the receiver gets
					// position and duration in the same unit.
					int position = player.getCurrentPosition();
					int total = player.getDuration();
					Log.i(TAG, "total:" + total + "position:" + position);
					// 构造广播发发给Activity更新界面
					Intent intent = new Intent(FLAG_FILTER_PROGRESS);
					intent.putExtra(IP_INT_POSITION, position);
					intent.putExtra(IP_INT_TOTAL, total);
					// 发送广播
					sendBroadcast(intent);
				}

				if (player != null) {
					if (player.isPlaying()) {
						isPlaying = true;
					} else {
						isPlaying = false;
					}
				}
			}
		}
	}

	/**
	 * 监听进度条变动
	 */
	private class SeekBarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取进度条位置
			int seekBarPosition = intent.getIntExtra(IP_INT_SEEKBAR_POSITION,
					0);
			// Assumes a player exists. The received value goes to seekTo unchanged, and playback
			// resumes even if it was paused.
			Log.i(TAG,
					"--------"
							+ (player.getDuration() * seekBarPosition / 100));
			player.seekTo(seekBarPosition);
			player.start();
		}
	}

	/**
	 * 监听ListView的数据变化
	 */
	private class UpdateMusicListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The whole list is replaced and _id is kept, so the current index then points into
			// the new list.
			lists = intent.getParcelableArrayListExtra(IP_LIST_MUSIC_LIST);
		}
	}

}
