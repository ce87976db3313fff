/*
 * Builds and drives the main music screen: it inflates a layout with four tabs, a paged song list
 * and playback controls, and links them to MusicService through intents and broadcasts. A tab
 * click or setTypeId resets paging and calls startMusicSearchByTypeChange. That method picks one
 * of seven begin* fetchers from the tab index and from whether typeId is set. Each fetcher runs a
 * MusicCommand runnable on a new thread and gets the list back through HandlerUtil into
 * handlerDigital, which replaces or extends dataSource and broadcasts it to the service.
 * MusicPlayAction sends the playback commands, two registered receivers report progress and
 * completion back, and the static isPlaying and isPause flags are shared by every instance.
 */
package com.webapp.dj97.layout;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.webapp.dj97.MusicService;
import com.webapp.dj97.R;
import com.webapp.dj97.command.MusicCommand;
import com.webapp.dj97.model.Music;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.maxwin.view.XListView;

import org.ym.common.base.BaseMessage;
import org.ym.common.util.HandlerUtil;
import org.ym.common.util.ToolsUtil;

/** 主内容 */
public class MainContactLayout implements XListView.IXListViewListener {
	public static final String TAG = MainContactLayout.class.getName();

	public static final int MAX_SCROLL_BACKSIZE = 80;
	/**
	 * Paging starts at page 1 with 10 songs per page; startMusicSearchByTypeChange resets currPage
	 * and pageSize to these values on every tab change.
	 */
	public static final int BEGIN_PAGE = 1;
	public static final int BEGIN_SIZE = 10;
	/**
	 * While true, the completion receiver moves the selection to the next song and wraps to index
	 * 0 after the last one; being static, the setting applies to all instances.
	 */
	public static boolean isLoop = true;
	/**
	 * Set true by play() once it has sent a PLAY intent, and cleared by a list item click or a
	 * completion broadcast; while it is true, a play() call sends PAUSE instead.
	 */
	public static boolean isPlaying = false;
	/**
	 * Set by pause() and cleared by playing(); when it is true, the play button resumes playback
	 * instead of starting the selected song again.
	 */
	public static boolean isPause = false;
	
	/**
	 * Page number the next load-more request builds on; startMusicSearchByNextpage pre-increments
	 * it, and handlerDigital compares it with BEGIN_PAGE to decide between replacing and
	 * appending.
	 */
	private int currPage = BEGIN_PAGE;
	private int pageSize = BEGIN_SIZE;
	/**
	 * When ToolsUtil judges this id available, fetches use the per-type *List methods with it;
	 * otherwise they use the All* methods. Random play ignores it.
	 */
	private String typeId;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds this
	 * object; runnables posted from the worker threads below run on that thread.
	 */
	private Handler handler = new Handler();

	/** 布局对象 */
	private View layout;
	/** 头部标题 */
	private TextView titleHeadText;
	/** 头部左键按钮 */
	private View leftHeadBtn;

	/** 当前活跃窗口的选项动画 */
	private TranslateAnimation cursorAnim;
	/** 当前活跃窗口的标签栏 */
	private View tabLayout;
	/** 活跃窗口的标签 */
	private TextView t1, t2, t3, t4;
	/** 选项动画背景 */
	private View cursor;
	/** 透明动画 */
	private AlphaAnimation tabAnim;
	/** 最后索引的，选择标签 */
	private int lastTabIndex;
	
	/** 歌曲列表 */
	private XListView musicLV;
	/** 歌曲进度滚动条 */
	private SeekBar seekBar;
	/** 歌曲播放时长 */
	private TextView timeText;
	/** 歌曲总时长 */
	private TextView timeCountText;
	/** 歌曲名称 */
	private TextView namText;
	/** 播放按钮 */
	private CheckBox ppBtn;
	/** 下一首按钮 */
	private ImageView nextBtn;
	/** 上一首按钮 */
	private ImageView previousBtn;
	/** 切换数据源等待框 */
	private ProgressDialog progressDialog;
	/** 初始歌曲播放等待框 */
	private ProgressDialog preProgressDialog;
	/** 歌曲数据源 */
	private ArrayList<Music> dataSource;
	/** 歌曲列表适配器 */
	private MusicListAdapter musicLVAdapter;
	/** 当前选择的歌曲列表的下标 */
	private int currListIndex;
	/** 音乐列表类型 */
	private MusicType musicType;
	/** 音乐列表类型常量 */
	enum MusicType {
		/**
		 * Tab indexes map to these as 0 nnew, 1 recommend, 2 top, 3 randomplay, which differs from
		 * the declaration order.
		 */
		nnew, recommend, randomplay, top;
	}

	/** 音乐命令 */
	private MusicCommand musicCommand;
	/** 歌曲播放-->控件触发处理 */
	private MusicPlayAction musicPlayAction;
	/** 上下文对象 */
	private Context mContext;
	/** 播放进度与播放完成的接收器 */
	private BroadcastReceiver progressReceiver, completionReceiver;

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文对象
	 */
	public MainContactLayout(final Context context, ProgressDialog progressDialog) {
		this.mContext = context;
		this.progressDialog = progressDialog;

		// 解析布局
		layout = LayoutInflater.from(mContext).inflate(
				R.layout.activity_layout_main_contact, null);

		/** 获取组件实例 **/
		titleHeadText = (TextView) layout.findViewById(R.id.NavigateTitle);
		leftHeadBtn = layout.findViewById(R.id.NavigateBack);
		// Only made clickable here; what a click does is left to whoever fetches it through
		// getLeftHeadBtn.
		leftHeadBtn.setClickable(true);

		tabLayout = layout
				.findViewById(R.id.activity_layout_main_contact_tablayout);
		t1 = (TextView) layout.findViewById(R.id.text1);
		t2 = (TextView) layout.findViewById(R.id.text2);
		t3 = (TextView) layout.findViewById(R.id.text3);
		t4 = (TextView) layout.findViewById(R.id.text4);
		// Each listener carries the 0-based tab index that startMusicSearchByTypeChange switches
		// on.
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
		cursor = layout.findViewById(R.id.cursor);

		musicLV = (XListView) layout.findViewById(android.R.id.list);
		musicLV.setXListViewListener(this);
		// Pull-to-refresh stays off (onRefresh does nothing) while load-more is on, so reaching
		// the list end calls onLoadMore.
		musicLV.setPullRefreshEnable(false);
		musicLV.setPullLoadEnable(true);

		seekBar = (SeekBar) layout.findViewById(R.id.widget_music_seekBar);
		// Disabled until a song is picked from the list, which enables it.
		seekBar.setEnabled(false);
		timeCountText = (TextView) layout.findViewById(R.id.widget_music_tiemsize_count_text);
		timeText = (TextView) layout.findViewById(R.id.widget_music_tiemsize_text);
		
		namText = (TextView) layout.findViewById(R.id.widget_music_nameText);
		ppBtn = (CheckBox) layout.findViewById(R.id.widget_music_play_image);
		nextBtn = (ImageView) layout.findViewById(R.id.widget_music_next_image);
		previousBtn = (ImageView) layout.findViewById(R.id.widget_music_pre_image);

		// 初始化
		preProgressDialog = new ProgressDialog(mContext);
		preProgressDialog.setMessage(mContext.getString(R.string.msg_pre_play_music));

		// Tab 0 matches the starting musicType nnew; a currListIndex of -1 means no song is
		// selected, and play() treats that as a pause request.
		lastTabIndex = 0;
		currListIndex = -1;
		musicCommand = new MusicCommand();
		// Must be built after the views are looked up, because the MusicPlayAction constructor
		// attaches listeners to ppBtn, nextBtn, previousBtn and seekBar.
		musicPlayAction = new MusicPlayAction();
		musicType = MusicType.nnew;

		initAnim();
		initEvent();
		initReceiver();

		// Starts MusicService right away with a PLAY operation and id -1, the same no-selection
		// index used above. No song list is fetched here; the first load comes from setTypeId or
		// from clicking a tab other than tab 0.
		Intent intent = new Intent(mContext, MusicService.class);
		intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_PLAY);
		intent.putExtra(MusicService.IP_INT_MUSIC_ID, -1);
		mContext.startService(intent);
	}

	/** 获取布局 */
	public View getLayout() {
		return layout;
	}

	/** 获取左回退键 */
	public View getLeftHeadBtn() {
		return leftHeadBtn;
	}

	/** 获取音乐列表 */
	public ListView getMusicList() {
		return musicLV;
	}
	
	public MusicType getMusicType() {
		return musicType;
	}
	
	public int getCurrPage() {
		return currPage;
	}
	
	public int getPageSize() {
		return pageSize;
	}

	/** 获取数据源 */
	public List getDataSource() {
		// Null until the first fetch result reaches handlerDigital.
		return dataSource;
	}

	/** 设置当前列表的based-on0的下标 */
	public void setCurrListIndex(int currListIndex) {
		// dataSource must be non-null and the index in range, or ArrayList.get throws; -1 also
		// throws. The adapter refresh moves the green name and the visible icon to the new row.
		this.currListIndex = currListIndex;
		Music music = dataSource.get(currListIndex);
		namText.setText(music.getName());
		musicLVAdapter.notifyDataSetChanged();
	}

	/** 设置顶部标题 */
	public void setTitle(String shortTitleText) {
		titleHeadText.setText(shortTitleText);
	}

	/** 设置类型 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
		// Reloads tab 0 with the new id, which also stops playback and resets the controls, before
		// tab 3's label is chosen.
		this.startMusicSearchByTypeChange(0);
			
		// The third tab (index 2, top) gets the hot-music string resource when no type is set, and
		// a fixed literal label when one is.
		if(!ToolsUtil.AvailabelData.aString(typeId)) {
			t3.setText(R.string.title_hotmusic);
		} else {
			t3.setText("人气榜");
		}
	}

	/** 开始获取音乐列表：最新的歌曲 */
	public void beginGetAllNew(final ProgressDialog progressBar, int page, int pageSize) {
		// Shared pattern for every begin* method: on success, the result is cast to ArrayList and
		// passed to handlerDigital. unShowProgress closes the dialog, if one was given, and ends
		// the list footer's loading state. eMsgHandler shows the message head as a toast and logs
		// it.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {
			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				// isInit is true whenever a dialog was passed, so a dialog-backed fetch rebuilds
				// the adapter with fresh data, while a dialogless load-more fetch takes the
				// replace-or-append branch.
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		// The worker thread starts before the dialog is set up and shown; the HandlerUtil
		// callbacks above are what close it.
		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getAllNew,
				page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：推荐歌曲 */
	public void beginGetAllRecommend(final ProgressDialog progressBar, int page, int pageSize) {
		// Same flow as beginGetAllNew, but requests getAllRecommend.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getAllRecommend,
				page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：排行榜 */
	public void beginGetAllTop(final ProgressDialog progressBar, int page, int pageSize) {
		// Same flow as beginGetAllNew, but requests getAllTop.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getAllTop,
				page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：随机播放 */
	public void beginGetRandomplay(final ProgressDialog progressBar, int page, int pageSize) {
		// Same flow as beginGetAllNew, but requests getRandomplay; no type id is passed.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};

		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getRandomplay,
				page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：根据类型（最新的歌曲） */
	public void beginGetNewList(final ProgressDialog progressBar, String id, int page, int pageSize) {
		// Same flow as beginGetAllNew, but requests getNewList, passing the type id ahead of page
		// and pageSize.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getNewList,
				id, page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：根据类型（推荐歌曲） */
	public void beginGetRecommendList(final ProgressDialog progressBar, String id, int page, int pageSize) {
		// Same flow as beginGetNewList, but requests getRecommendList.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getRecommendList,
				id, page, pageSize)).start();
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/** 开始获取音乐列表：根据类型（排行榜） */
	public void beginGetTopList(final ProgressDialog progressBar, String id, int page, int pageSize) {
		// Same flow as beginGetNewList, but requests getTopList.
		HandlerUtil.FollowHandler fh = new HandlerUtil.FollowHandler() {

			@Override
			public boolean dataHandler(Integer rWorkID, Object result) {
				handlerDigital((ArrayList) result, progressBar != null);
				return true;
			}

			@Override
			public void unShowProgress(Integer rWorkID, boolean retSign) {
				if (progressBar != null) {
					progressBar.dismiss();
				}
				musicLV.stopLoadMore();
			}

			@Override
			public void eMsgHandler(BaseMessage msg) {
				Toast.makeText(mContext, msg.getHead(), Toast.LENGTH_SHORT).show();
				Log.e(TAG, msg.getHead());
			}

		};
		HandlerUtil handler = new HandlerUtil(mContext, fh,
				MusicCommand.HM_RUNNABLE_S, MusicCommand.HM_RUNNABLE_F,
				MusicCommand.RUNNABLE_RESULT, HandlerUtil.RType.list);

		new Thread(musicCommand.createMethodRunnable(handler, MusicCommand.Methods.getTopList,
				id, page, pageSize)).start();
		
		if (progressBar != null) {
			progressBar.setMessage(mContext.getResources().getString(R.string.msg_music_loading));
			progressBar.show();
		}
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// 初始化标题栏动画
		tabAnim = new AlphaAnimation(1.0f, 1.0f);
		// Runs from full to full opacity over 600 ms, so the tab bar shows no visible fade;
		// startAnimByTabHost replays this same object on each tab change.
		tabAnim.setDuration(600);
		tabLayout.startAnimation(tabAnim);
	}

	/** 初始化事件 */
	private void initEvent() {
		musicLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Shows the pre-play dialog until the first progress broadcast closes it. It
				// clears both flags so that play() sends PLAY rather than PAUSE, and it enables
				// the play button and the seek bar.
				if (position >= 0) {
					if (!preProgressDialog.isShowing()) {
						preProgressDialog.show();
					}
					setCurrListIndex(position);
					isPause = false;
					isPlaying = false;
					ppBtn.setChecked(true);
					ppBtn.setEnabled(true);
					seekBar.setEnabled(true);
					
					// Waits 500 ms on a worker thread and then calls play with the clicked
					// position; play itself only sends an intent to the service.
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							musicPlayAction.play(position);
						}
					};
					new Thread(runnable).start();
				}
			}
		});
	}

	/** 初始化接收 */
	private void initReceiver() {
		// Both receivers are registered on the given context when this object is built, and
		// unregistered by unregisterReceiver when the screen is destroyed.
		mContext.registerReceiver(progressReceiver = new MusicServiceProgressReceiver(),
				new IntentFilter(MusicService.FLAG_FILTER_PROGRESS));
		// Both receivers stay registered until unregisterReceiver runs.
		mContext.registerReceiver(completionReceiver = new MusicServiceCompletionReceiver(),
				new IntentFilter(MusicService.FLAG_FILTER_COMPLETION));
	}

	/** 注销接收 */
	public void unregisterReceiver() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this should run only once per instance.
		mContext.unregisterReceiver(progressReceiver);
		mContext.unregisterReceiver(completionReceiver);
	}

	/** 处理数据 */
	private void handlerDigital(ArrayList<Music> result, boolean isInit) {
		/* 填装 ListView 的数据源 */
		if (musicLVAdapter == null || isInit) {
			// Worked case: a tab change with a dialog brings page 1 of 10 songs and a new adapter.
			// A later load-more without a dialog, with currPage at 2, appends 10 more, making 20.
			// dataSource holds the result list itself, so addAll grows that list.
			dataSource = result;
			musicLVAdapter = new MusicListAdapter();
			musicLV.setAdapter(musicLVAdapter);
		} else {
			// Without a dialog, page 1 replaces the list. Later pages are appended only when the
			// result holds data, so an empty or null page keeps the songs already shown.
			if (currPage == BEGIN_PAGE) {
				/** 以新来代替原来的 */
				dataSource = result;
			} else {
				// 如果有数据就加入
				if (ToolsUtil.AvailabelData.aCollection(result)) {
					dataSource.addAll(result);
				}
			}
			musicLVAdapter.notifyDataSetChanged();
		}
		// 更新歌曲数据
		musicPlayAction.updateMusicList(dataSource);
	}

	/** 转换动画并开始显示，真正的搜索 */
	private void startMusicSearchByTypeChange(int index) {
		// 重置
		currPage = BEGIN_PAGE;
		pageSize = BEGIN_SIZE;
		currListIndex = -1;
		switch (index) {
		case 0: musicType = MusicType.nnew;
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetNewList(progressDialog, typeId, currPage, pageSize);
			} else {
				beginGetAllNew(progressDialog, currPage, pageSize);
			}
			break;
		case 1: musicType = MusicType.recommend;
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetRecommendList(progressDialog, typeId, currPage, pageSize);
			} else {
				beginGetAllRecommend(progressDialog, currPage, pageSize);
			}
			break;
		case 2: musicType = MusicType.top;
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetTopList(progressDialog, typeId, currPage, pageSize);
			} else {
				beginGetAllTop(progressDialog, currPage, pageSize);
			}
			break;
		case 3: musicType = MusicType.randomplay;
			beginGetRandomplay(progressDialog, currPage, pageSize);
			break;
		default:
			break;
		}
		// 开始滑动动画
		startAnimByTabHost(lastTabIndex, index);
		// 设置上次的选择标签
		lastTabIndex = index;
		
		// 停止播放并重置播放控件
		{
			// Sends a STOP request to the service and unchecks and disables the play button. While
			// it stays disabled, next and previous only show a select-a-song toast, until a list
			// item is clicked.
			Intent intent = new Intent(mContext, MusicService.class);
			intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_STOP);
			mContext.startService(intent);
			ppBtn.setChecked(false);
			ppBtn.setEnabled(false);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					seekBar.setProgress(0);
					seekBar.setEnabled(false);
				}
			};
			// The seek bar reset is posted from a new thread to the handler, so it runs on the
			// handler's thread after the current work.
			new Thread() {
				public void run() {
					handler.post(runnable);
				};
			}.start();
			// Puts the song-name label back to its default title string.
			namText.setText(R.string.label_main_title1);
		} 
	}


	/** 加载下一页 */
	private void startMusicSearchByNextpage(final boolean isShowProgress) {
		// Passed whenever isShowProgress is false, which is how onLoadMore calls it.
		// handlerDigital then gets isInit false and appends instead of rebuilding the adapter.
		final ProgressDialog dialog = null;
		switch (musicType) {
		case nnew:
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetNewList(isShowProgress?progressDialog:dialog, typeId, ++currPage, pageSize);
			} else {
				beginGetAllNew(isShowProgress?progressDialog:dialog, ++currPage, pageSize);
			}
			break;
		case recommend:
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetRecommendList(isShowProgress?progressDialog:dialog, typeId, ++currPage, pageSize);
			} else {
				beginGetAllRecommend(isShowProgress?progressDialog:dialog, ++currPage, pageSize);
			}
			break;
		case randomplay:
			beginGetRandomplay(isShowProgress?progressDialog:dialog, ++currPage, pageSize);
			break;
		case top:
			if(ToolsUtil.AvailabelData.aString(typeId)) {
				// 根据所选类型刷新
				beginGetTopList(isShowProgress?progressDialog:dialog, typeId, ++currPage, pageSize);
			} else {
				beginGetAllTop(isShowProgress?progressDialog:dialog, ++currPage, pageSize);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 滑动标签栏
	 */
	private void startAnimByTabHost(int startIndex, int endIndex) {
		// Cancels any running cursor slide so that a second quick tab change starts fresh.
		if (cursorAnim != null) {
			cursorAnim.cancel();
			cursor.clearAnimation();
		}
		int currentItem = startIndex;
		int offset = mContext.getResources().getDimensionPixelSize(
				R.dimen.widget_tab_text_w);// 计算偏移量

		// Slides from startIndex*offset to endIndex*offset pixels horizontally; with an offset of
		// 80 px, moving from tab 0 to tab 2 goes from 0 to 160. fillAfter keeps the cursor at the
		// end position.
		cursorAnim = new TranslateAnimation(currentItem * offset, endIndex
				* offset, 0, 0);
		cursorAnim.setFillAfter(true);
		cursorAnim.setDuration(500);
		tabLayout.startAnimation(tabAnim);
		cursor.startAnimation(cursorAnim);
	}

	class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Clicking the tab already selected does nothing, so a reload needs another tab or a
			// setTypeId call.
			if (index != lastTabIndex) {
				// 转换动画并开始显示，真正的搜索
				startMusicSearchByTypeChange(index);
			}
		}
	};

	/** 下拉刷新时不做处理 */
	@Override
	public void onRefresh() {
	}

	/** 当拉动时，进行分页加载 */
	@Override
	public void onLoadMore() {
		startMusicSearchByNextpage(false);
	}
	
	/**
	 * 音乐列表适配器
	 */
	class MusicListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 rows before the first fetch, when dataSource is still null.
			return dataSource == null ? 0 : dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource == null ? null : dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {

			Compan cp = null;
			// Inflates a row only when none is recycled and caches its child views in a Compan
			// tag, so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.widget_music_item, null);

				cp = new Compan();
				ImageView icon = (ImageView) convertView
						.findViewById(android.R.id.icon);

				TextView nameText = (TextView) convertView
						.findViewById(R.id.nameText);
				TextView text1 = (TextView) convertView
						.findViewById(android.R.id.text1);
				TextView text2 = (TextView) convertView
						.findViewById(android.R.id.text2);

				// Forces a fixed row height from the dimension resource, overriding the inflated
				// layout's parameters.
				AbsListView.LayoutParams avlp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						mContext.getResources().getDimensionPixelSize(
								R.dimen.widget_music_item_height));
				convertView.setLayoutParams(avlp);
				cp.nameText = nameText;
				cp.text1 = text1;
				cp.text2 = text2;
				cp.icon = icon;

				convertView.setTag(cp);
			} else {
				cp = (Compan) convertView.getTag();
			}
			final Music music = dataSource.get(position);
			cp.nameText.setText(music.getName());
			int colorID = R.color.green1;
			// Both the color and the icon are set on every call, because a recycled row may still
			// carry the highlight from another position.
			if (currListIndex == position) {
				colorID = R.color.green1;
			} else {
				colorID = R.color.black2;
			}
			cp.nameText.setTextColor(mContext.getResources().getColor(colorID));
			
			// Each detail line joins a field label and its value with a full-width colon.
			cp.text1.setText(music.getField1()+"："+music.getVal1());
			cp.text2.setText(music.getField2()+"："+music.getVal2());
			
			cp.icon.setVisibility((currListIndex==position)?View.VISIBLE:View.INVISIBLE);
			return convertView;
		}

		/** 自定义控件集合 */
		public final class Compan {
			public ImageView icon;
			public TextView nameText, text1, text2;
		}
	}

	/**
	 * 歌曲进度滚动条监听器.<br>
	 */
	class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Acts only after a song has been picked, which is what enables ppBtn. The progress is
			// in the service's units, since the progress receiver sets max to the reported total.
			if (ppBtn.isEnabled()) {
				Intent intent = new Intent(MusicService.FLAG_FILTER_SEEKBAR);
				intent.putExtra(MusicService.IP_INT_SEEKBAR_POSITION, seekBar.getProgress());
				mContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * 歌曲播放控件触发处理.<br>
	 */
	class MusicPlayAction {
		public MusicPlayAction() {
			// Toggle trace: with a song playing, a click reaches play(), which finds isPlaying
			// true and pauses, setting isPause. The next click sees isPause and calls playing() to
			// resume. With nothing selected, play(-1) also pauses.
			ppBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPause) {
						playing();
					} else {
						if (ToolsUtil.AvailabelData.aCollection(dataSource)) {
							play(currListIndex);
						}
					}
				}
			});
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Next and previous need a non-empty list and an enabled play button;
					// otherwise they show a toast or, with an empty list, do nothing.
					if (ToolsUtil.AvailabelData.aCollection(dataSource)) {
						if (ppBtn.isEnabled()) {
							musicPlayAction.next();
						} else {
							Toast.makeText(mContext, R.string.msg_select_music_null, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			previousBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ToolsUtil.AvailabelData.aCollection(dataSource)) {
						if (ppBtn.isEnabled()) {
							musicPlayAction.previous();
						} else {
							Toast.makeText(mContext, R.string.msg_select_music_null, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			seekBar.setOnSeekBarChangeListener(new MusicSeekBarListener());
		}

		/** 跟新音乐列表 */
		public void updateMusicList(ArrayList<Music> mList) {
			// putParcelableArrayListExtra needs a list of Parcelable items, so Music must
			// implement Parcelable; the whole current list goes to the service on every fetch.
			Intent intent = new Intent(MusicService.FLAG_FILTER_UPD_MUSICLIST);
			intent.putParcelableArrayListExtra(MusicService.IP_LIST_MUSIC_LIST, mList);
			mContext.sendBroadcast(intent);
		}

		/** 音乐播放：上一首 */
		public void previous() {
			ppBtn.setChecked(true);
			// Steps back one song and wraps to the end. With 5 songs, index 0 goes to 4.
			// dataSource must be non-empty.
			setCurrListIndex(currListIndex > 0 ? (currListIndex - 1) : (dataSource.size() - 1));
			// The intent carries no index; only the UI selection was moved to the new position.
			Intent intent = new Intent(mContext, MusicService.class);
			intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_PREVIOUS);
			mContext.startService(intent);
		}

		/** 音乐播放：下一首 */
		public void next() {
			// dataSource must be non-empty here, which the nextBtn listener checks before calling.
			ppBtn.setChecked(true);
			// Steps ahead one song and wraps to the start. With 5 songs, index 4 goes to 0.
			setCurrListIndex(currListIndex < (dataSource.size() - 1) ? (currListIndex + 1) : 0);
			Intent intent = new Intent(mContext, MusicService.class);
			intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_NEXT);
			mContext.startService(intent);
		}

		/** 音乐播放 */
		public void play(int id) {
			// Sends PLAY with the list index only when a song is selected and nothing is marked as
			// playing; any other case becomes a pause.
			if (id > -1 && !isPlaying) {
				Intent intent = new Intent(mContext, MusicService.class);
				intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_PLAY);
				intent.putExtra(MusicService.IP_INT_MUSIC_ID, id);
				mContext.startService(intent);
				isPlaying = true;
			} else {
				pause();
			}
		}

		/** 继续播放 */
		public void playing() {
			// Resumes and clears isPause; isPlaying is left unchanged.
			Intent intent = new Intent(mContext, MusicService.class);
			intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_PLAYING);
			mContext.startService(intent);
			isPause = false;
		}

		/** 音乐暂停 */
		public void pause() {
			// Sends PAUSE and sets isPause, so the next click on the play button resumes instead
			// of restarting.
			Intent intent = new Intent(mContext, MusicService.class);
			intent.putExtra(MusicService.IP_STR_ACTIVITY_OPERATION, MusicService.IP_STR_ACTIVITY_OPERATION_PAUSE);
			mContext.startService(intent);
			isPause = true;
		}
	}

	/**
	 * 音乐进度接收器
	 */
	class MusicServiceProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to 0 when missing, and a value of 0 is shown as "0:00".
			final int position = intent.getIntExtra(MusicService.IP_INT_POSITION, 0);
			final int total = intent.getIntExtra(MusicService.IP_INT_TOTAL, 0);
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
					// seek
					cal.setTime(new Date(position));
					// The millisecond count is read back as a time of day in UTC+8, whatever the
					// device's zone, so the hour field includes that offset. The hour part is left
					// out when HOUR reads 8, which is what a duration under one hour gives. For
					// example, 125000 ms shows as "02:05".
					String seekTime = ((cal.get(Calendar.HOUR) != 8 ? (cal.get(Calendar.HOUR) + ":") : "")
							+ (cal.get(Calendar.MINUTE) < 10 ? ("0" + cal.get(Calendar.MINUTE)) : cal.get(Calendar.MINUTE))
							+ ":" + (cal.get(Calendar.SECOND) < 10 ? ("0" + cal.get(Calendar.SECOND)): cal.get(Calendar.SECOND)));
					timeText.setText(position == 0 ? "0:00" : seekTime);
					// total
					cal.setTime(new Date(total));
					String countTime = ((cal.get(Calendar.HOUR) != 8 ? (cal.get(Calendar.HOUR) + ":") : "")
							+ (cal.get(Calendar.MINUTE) < 10 ? ("0" + cal.get(Calendar.MINUTE)) : cal.get(Calendar.MINUTE))
							+ ":" + (cal.get(Calendar.SECOND) < 10 ? ("0" + cal.get(Calendar.SECOND)): cal.get(Calendar.SECOND)));
					timeCountText.setText(total == 0 ? "0:00" : countTime);
					
					// The max is set before the progress because SeekBar clamps progress to the
					// current max; in the other order, a new song's position could be cut to the
					// previous song's length.
					seekBar.setMax(total);
					seekBar.setProgress(position);
				};
			};
			// The same post-through-handler pattern as the seek bar reset, so the label and bar
			// updates run on the handler's thread.
			new Thread() {
				public void run() {
					handler.post(runnable);
				};
			}.start();

			// The first progress broadcast after a list click closes the pre-play dialog.
			if (preProgressDialog.isShowing()) {
				preProgressDialog.dismiss();// 取消数据加载对话框显示
			}
		}
	}
	/**
	 * 音乐播放完成接收器
	 */
	class MusicServiceCompletionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing both flags lets the next click on the play button send PLAY again.
			isPlaying = false;
			isPause = false;
			if (isLoop) {
				intent.getIntExtra(MusicService.IP_INT_POSITION, 0);
				// Moves only the highlighted selection, wrapping at the end (with 5 songs, 4 goes
				// to 0); no intent is sent to the service here. dataSource must be non-null.
				setCurrListIndex(currListIndex < dataSource.size() - 1 ? (++currListIndex) : 0);
			}
		}
	}
}
