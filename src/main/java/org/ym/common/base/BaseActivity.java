/*
 * Gives every screen a shared navigation header, a loading dialog and a list of pending work
 * codes. A subclass calls initHead once its layout is in place. initHead looks up the title and
 * the two button views and creates the work list, so the header setters and the work methods
 * depend on it having run. Work codes are added and removed as tasks start and end, and
 * visiableProgressDialog(false) hides the dialog only once hasLoadingWork finds no non-null code
 * left. The right button returns to whatever activity was registered through setMainActivity.
 */
package org.ym.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.webapp.dj97.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * 类名称：BaseActivity
 * 类描述：作为全部Activity 的基类放入任何Activity 都能保持高一致性。 【 提供方法如下】：1、设置头部及左右按钮的text；2、检测工作是否全部完成。3、关闭loaing提示
 */
public abstract class BaseActivity extends Activity {
	private static final int HEADTEXT_RID = R.id.NavigateTitle;
	private static final int LEFTBTN_RID = R.id.NavigateBack;
	private static final int RIGHTBTN_RID = R.id.NavigateHome;
	private static final int LEFTBTN_GROUP_RID = R.id.NavigateBackLinearLayout;
	private static final int RIGHTBTN_GROUP_RID = R.id.NavigateHomeLinearLayout;

	/**
	 * Selectors for setBackgroundByResource, visibleHeadView, setBtnWidth and setBtnHeight; those
	 * methods ignore any other value.
	 */
	public static final int HEADTEXT_VIEW = 0;
	public static final int LEFTBTN_VIEW = 1;
	public static final int RIGHTBTN_VIEW = 2;

	private TextView headTextView;
	private TextView leftBtnTextView;
	private TextView rightBtnTextView;
	private View leftLayout;
	private View rightLayout;
	private ProgressDialog progressDialog;

	private boolean isShowLoading = true;

	/**
	 * Overwritten in each onCreate and shared by all subclasses, so it holds the class name of the
	 * most recently created instance.
	 */
	protected static String TAG;
	protected List<Integer> loadingWorks;
	/**
	 * Static, so one registration through setMainActivity serves every subclass;
	 * rightBtnOnClickHandler uses only its class.
	 */
	protected static Activity mainActivity;

	private boolean isServiceBound = false;
	private Service binderService;

	/**
	 * The binder is cast to BaseActivityService.LocalBinder, so this connection expects that
	 * service; binderService and isServiceBound stay set until the system reports a disconnect.
	 */
	private ServiceConnection serviceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BaseActivityService.LocalBinder binder = (BaseActivityService.LocalBinder) service;
			binderService = binder.getService();
			isServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binderService = null;
			isServiceBound = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getName();
		// Created here so visiableProgressDialog and setProgressDialogText work any time after
		// onCreate, even before initHead.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * 绑定头部
	 */
	protected void initHead(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
		// These ids must exist in the current content view; a missing view leaves a null field,
		// and the listener setup below and the header setters depend on these views.
		this.headTextView = (TextView) this.findViewById(HEADTEXT_RID);
		this.leftBtnTextView = (TextView) this.findViewById(LEFTBTN_RID);
		this.rightBtnTextView = (TextView) this.findViewById(RIGHTBTN_RID);
		this.leftLayout = this.findViewById(LEFTBTN_GROUP_RID);
		this.rightLayout = this.findViewById(RIGHTBTN_GROUP_RID);
		// A new list on each call, so calling initHead again drops any work codes already
		// recorded.
		this.loadingWorks = new ArrayList<Integer>();
		
		this.leftBtnTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftBtnOnClickHandler(v);
			}
		});

		this.rightBtnTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBtnOnClickHandler(v);
			}
		});
	}

	/**
	 * 当用户点击左按钮的时候的触发。
	 * 默认操作为返回上一页
	 * 
	 * @param v
	 */
	protected void leftBtnOnClickHandler(View v) {
		// The caller receives RESULT_OK even for a plain back navigation.
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * 当用户点击右按钮的时候的触发。
	 * 默认操作为返回主页面。
	 * 若不想返回主页面，请重写本方法
	 */
	protected void rightBtnOnClickHandler(View v) {
		// With no registered main activity the click does nothing; otherwise a new instance of
		// that activity's class is started and this screen finishes.
		if (mainActivity != null) {
			Intent intent = new Intent(this.getApplicationContext(),
					mainActivity.getClass());
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 验证工作是否全部完成。全部为空时清空列表。
	 */
	protected boolean hasLoadingWork() {
		if (loadingWorks == null || loadingWorks.size() == 0) {
			return false;
		}
		// Null entries count as finished work. Example: [null, null] leaves nullFlag true, so the
		// list is emptied and false is returned; [null, 4] returns true and keeps the list
		// unchanged.
		boolean nullFlag = true;
		ListIterator<Integer> i = loadingWorks.listIterator();
		while (i.hasNext()) {
			Integer temp = i.next();
			if (temp != null) {
				nullFlag = false;
			}
		}
		if (nullFlag) {
			loadingWorks.removeAll(loadingWorks);
		}
		return !nullFlag;
	}

	protected void setHeadText(String val) {
		headTextView.setText(val);
	}

	protected void setRightText(String val) {
		rightBtnTextView.setText(val);
	}

	protected void setLeftText(String val) {
		leftBtnTextView.setText(val);
	}

	protected void setBackgroundByResource(int viewId, int resourceId) {
		if (viewId == BaseActivity.HEADTEXT_VIEW) {
			this.headTextView.setBackgroundResource(resourceId);
		} else if (viewId == BaseActivity.LEFTBTN_VIEW) {
			this.leftBtnTextView.setBackgroundResource(resourceId);
		} else if (viewId == BaseActivity.RIGHTBTN_VIEW) {
			this.rightBtnTextView.setBackgroundResource(resourceId);
		}
	}
	
	protected void visibleHeadView(int viewId,boolean state)
	{
		// false maps to GONE rather than INVISIBLE, so the hidden view gives up its space in the
		// header.
		int visible;
		if(state)
		{
			visible = View.VISIBLE;
		}
		else
		{
			visible = View.GONE;
		}
		if (viewId == BaseActivity.HEADTEXT_VIEW) {
			this.headTextView.setVisibility(visible);
		} else if (viewId == BaseActivity.LEFTBTN_VIEW) {
			this.leftBtnTextView.setVisibility(visible);
		} else if (viewId == BaseActivity.RIGHTBTN_VIEW) {
			this.rightBtnTextView.setVisibility(visible);
		}
	}
	
	protected void setLeftPadding(int paddingNum)
	{
		// Only the left edge is padded; any earlier padding on the other three sides is reset to
		// zero.
		this.leftLayout.setPadding(paddingNum, 0, 0, 0);
	}
	
	protected void setRightPadding(int paddingNum)
	{
		this.rightLayout.setPadding(0, 0, paddingNum, 0);
	}

	/**
	 * 主项目的mainActivity。 如果rightBtnOnClickHandler函数被使用 那改函数会使用主项目的mainActivity的class
	 * 最为class 来创建新的访问 请参阅rightBtnOnClickHandler函数介绍
	 * 
	 * @param activity
	 */
	public static void setMainActivity(BaseActivity activity) {
		BaseActivity.mainActivity = activity;
	}

	/**
	 * 设定按钮的宽度。
	 * 
	 * @param viewId
	 * @param val
	 */
	protected void setBtnWidth(int viewId, int val) {
		// HEADTEXT_VIEW is not handled here, so the title width cannot be set this way.
		if (viewId == BaseActivity.LEFTBTN_VIEW) {
			this.leftBtnTextView.setWidth(val);
		} else if (viewId == BaseActivity.RIGHTBTN_VIEW) {
			this.rightBtnTextView.setWidth(val);
		}
	}

	/**
	 * 设定按钮的高度
	 * 
	 * @param viewId
	 * @param val
	 */
	protected void setBtnHeight(int viewId, int val) {
		if (viewId == BaseActivity.LEFTBTN_VIEW) {
			this.leftBtnTextView.setHeight(val);
		} else if (viewId == BaseActivity.RIGHTBTN_VIEW) {
			this.rightBtnTextView.setHeight(val);
		}
	}

	protected void setProgressDialogText(String val) {
		this.progressDialog.setMessage(val);
	}

	/**
	 * 
	 * @param workCode
	 *        要删除的
	 */
	protected void removeLoadingWork(Integer workCode) {
		// The Integer parameter makes List.remove work by value: removeLoadingWork(2) drops the
		// code 2, not the element at index 2, and a code not in the list is ignored.
		this.loadingWorks.remove(workCode);
	}

	/**
	 * 
	 * @param workCode
	 *        要新加的
	 */
	protected void addLogingWork(int workCode) {
		// Duplicate codes are skipped, so adding 3 twice still leaves a single 3, and one
		// removeLoadingWork(3) clears it.
		ListIterator<Integer> i = this.loadingWorks.listIterator();
		while (i.hasNext()) {
			int temp = i.next().intValue();
			if (temp == workCode) {
				return;
			}
		}
		this.loadingWorks.add(workCode);
	}

	/**
	 * 
	 * @param val
	 *        真 打开 假关闭
	 */
	protected void visiableProgressDialog(boolean val) {
		// Showing happens at once, but hiding is refused while a code is pending: with works [3],
		// a false call leaves the dialog up.
		if (val) {
			if (!this.progressDialog.isShowing()) {
				this.progressDialog.show();
			}
		} else {
			if (!this.hasLoadingWork()) {
				this.progressDialog.dismiss();
				this.progressDialog.cancel();
			}
		}
	}

}
