/*
 * Runs the main screen: a horizontal scroll view holds a category menu on the left and the content
 * layout on the right, and scrolling shows or hides the menu. onCreate builds the two layout
 * helpers, which share one ProgressDialog, takes their views, hands them to the scroll view and
 * wires menu clicks. Content data is requested in onStart, and menu data only on the first press
 * of the header button. menuOut records which side is showing and picks the button icon.
 */
package com.webapp.dj97;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.webapp.dj97.layout.MainContactLayout;
import com.webapp.dj97.layout.MainMenuLayout;
import com.webapp.dj97.model.Types;

import org.ym.common.util.ToolsUtil;
import org.ym.common.widget.MyHorizontalScrollView;
import org.ym.common.widget.impl.SizeCallbackForMenuImpl;

public class MainActivity extends Activity {
	public final static String TAG = MainActivity.class.getName();
	private MyHorizontalScrollView myScrollView;
	private View menu;
	private View app;
	private View scrollViewBtn;
	/**
	 * True while the menu is scrolled into view; optMenu flips it and closeMenu clears it.
	 */
	private boolean menuOut = false;
	private ProgressDialog progressDialog;
	/**
	 * Set after the first menu fetch, so beginGetAll runs only on the first button press.
	 */
	private boolean isInitMenu = false;
	// 判断返回键是否已经触发过
	private int onBackNum = 0;

	private MainContactLayout mainContactLayout;
	private MainMenuLayout mainMenuLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 初始化
		progressDialog = new ProgressDialog(this);
		mainContactLayout = new MainContactLayout(this, progressDialog);
		mainMenuLayout = new MainMenuLayout(this);

		// 获取可以隐藏的元素,与 ListView 的上的button
		app = mainContactLayout.getLayout();
		// These views must be taken before initMenu, which passes app and menu to the scroll view
		// and attaches the click listener to scrollViewBtn.
		scrollViewBtn = mainContactLayout.getLeftHeadBtn();
		menu = mainMenuLayout.getMenu();

		myScrollView = (MyHorizontalScrollView) findViewById(R.id.myScrollView);

		// 初始化 Menu
		initMenu();
		// 初始化事件
		initEvent();

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onStart() {
		// onStart runs on every return to the foreground, so the check below limits the first-page
		// request to when the data source is not reported as an available collection.
		super.onStart();
		// 初始化列表
		if (!ToolsUtil.AvailabelData.aCollection(mainContactLayout.getDataSource())) {
			// 第一次进入运行此判断
			mainContactLayout.beginGetAllNew(progressDialog, MainContactLayout.BEGIN_PAGE,
					MainContactLayout.BEGIN_SIZE);
		}
	}

	@Override
	protected void onDestroy() {
		mainContactLayout.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only warns and counts. onBackNum is not reset, so any later
			// back press stops MusicService and kills the process.
			if(onBackNum == 0) {
				Toast.makeText(MainActivity.this, "再点一次可退出.", Toast.LENGTH_SHORT).show();
				onBackNum ++;
			} else if(onBackNum > 0){
				// 停止播放服务
				stopService(new Intent(MainActivity.this, MusicService.class));
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// 侧边栏的点击监听
		mainMenuLayout.getMenuList().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 取数据给 网页展示区域 标题栏赋值
						Types type = mainMenuLayout.getDataSource().get(position);
						String title = null;
						// An entry whose id is an available string titles the screen with its
						// name; otherwise the default main title is used, and the id is passed on
						// either way.
						if (ToolsUtil.AvailabelData.aString(type.getId())) {
							title = type.getName();
						} else {
							title = getResources().getString(R.string.label_main_title);
						}
						mainContactLayout.setTitle(title);
						mainContactLayout.setTypeId(type.getId());
						// The tap then hides the menu through closeMenu, which scrolls it away
						// regardless of menuOut instead of toggling.
						mainMenuLayout.setCurrIndex(position);
						// 隐藏菜单
						closeMenu(menu.getMeasuredWidth());
						Log.d(TAG, position+"");
					}
				});
	}

	/**
	 * 初始化左侧类别栏
	 */
	private void initMenu() {
		TextView leftFrame = new TextView(this);
		leftFrame.setBackgroundResource(android.R.color.transparent);

		// Index 0 is the menu at scroll x 0 and index 1 the content; starting on index 1 keeps the
		// menu hidden until the button scrolls back to 0.
		View[] children = new View[] { menu, app };

		int scrollToViewIdx = 1;
		myScrollView.initViews(children, scrollToViewIdx,
				new SizeCallbackForMenuImpl(scrollViewBtn));
		
		scrollViewBtn.setOnClickListener(new ScrollViewBtnOnClickListener());
	}

	/**
	 * 左侧导航栏按钮点击事件
	 */
	class ScrollViewBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 由于第一次菜单中子类别为空,所以仅在第一次时 需要进行一次 ListView 数据刷新
			if(!isInitMenu) {
				mainMenuLayout.beginGetAll(progressDialog);
				isInitMenu = true;
			}
			optMenu(menu.getMeasuredWidth());
		}

	}
	
	/**
	 * Example: with the menu hidden and a measured width of 240, menuOut is false, so it scrolls
	 * to 0, flips menuOut to true and shows nav_left1; the next press scrolls to 240.
	 */
	private void optMenu(int byAxisX) {
		// 菜单已展开时滚动到菜单宽度处将其隐藏,否则滚动到 0 将其展开
		int menuWidth = menuOut ? byAxisX : 0;
		myScrollView.smoothScrollTo(menuWidth, 0);
		menuOut = !menuOut;
		scrollViewBtn.setBackgroundResource(menuOut ? R.drawable.nav_left1 : R.drawable.nav_left);
	}
	
	private void closeMenu(int byAxisX) {
		// 滚动到菜单宽度处,隐藏菜单
		myScrollView.smoothScrollTo(byAxisX, 0);
		menuOut = false;
		scrollViewBtn.setBackgroundResource(R.drawable.nav_left);
	}

}
