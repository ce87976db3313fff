/*
 * Abstract activity base that keeps a list of integer work codes for long-running tasks and one
 * progress dialog, and hides the dialog only once no non-null code remains. Subclasses call
 * addLogingWork and visiableProgressDialog(true) when a task starts, then removeLoadingWork and
 * visiableProgressDialog(false) when it ends. onCreate must run first, since it builds the list
 * and the dialog that every helper uses. TAG and mainClazz are static and so shared by all
 * subclass instances; TAG holds the class name of whichever activity was created last.
 */
package org.ym.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 安卓工作时最基类的父类。有一般时的行为
 * 
 */
public abstract class BaseSimpleActivity extends Activity {

	/**
	 * 子类日志标签
	 */
	protected static String TAG;
	
	/**
	 * 主页面类
	 */
	protected static Class mainClazz;
	
	/**
	 * 耗时操作列表
	 */
	protected List<Integer> loadingWorks;
	
	/**
	 * 工作进度对话框
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * <p><b>Description: 重写Activity创建之前调用的方法</b></p>
	 * @param savedInstanceState 之前保存的本项目数据容器
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getName();
		progressDialog = new ProgressDialog(this);
		loadingWorks = new ArrayList<Integer>();
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>初始化头</p>
	 */
	protected void initHead() {
		
	}
	
	/**
	 * <p><b>Description: 左边按钮单击事件</b></p>
	 * @param view 按下的视图
	 */
	protected void leftBtnOnClickHandler(View view) {
		// The back button reports RESULT_OK to the caller before closing this screen.
		this.setResult(RESULT_OK);
		this.finish();
	}
	
	/**
	 * <p><b>Description: 右边按钮单击事件</b></p>
	 * @param view 按下的视图
	 */
	protected void rightBtnOnClickHandler(View view) {
		// The home button does nothing until a subclass sets mainClazz; once it is set, that class
		// is opened and this screen closes.
		if(mainClazz != null) {
			Intent it = new Intent(getApplicationContext(), mainClazz);
			startActivity(it);
			this.finish();
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>判断有无耗时工作正在进行</p>
	 */
	protected boolean hasLoadingWork() {
		boolean result = false;
		if(loadingWorks == null || loadingWorks.size() == 0) {
			result = false;
		} else {
			boolean nullFlag = true;
			ListIterator<Integer> ite = loadingWorks.listIterator();
			Integer m = null;
			while(ite.hasNext()) {
				m = ite.next();
				if(m != null) {
					nullFlag = false;
				}
			}
			
			// If every entry is null, the list is emptied so later calls take the quick empty
			// path.
			if(nullFlag) {
				loadingWorks.removeAll(loadingWorks);
			}
			
			if(!nullFlag) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>设置进度对话框文字内容</p>
	 * @param val 文字内容
	 */
	protected void setProgressDialogText(String val) {
		this.progressDialog.setMessage(val);
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>移除一项耗时的操作</p>
	 * @param workCode 耗时操作的编号
	 */
	protected void removeLoadingWork(Integer workCode) {
		// remove(Integer) removes by value, not by index, and only the first match; a code that
		// was never added leaves the list unchanged.
		loadingWorks.remove(workCode);
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>增加一项耗时的操作</p>
	 * @param workCode 耗时操作的编号
	 */
	protected void addLogingWork(int workCode) {
		boolean existFlag = false;
		ListIterator<Integer> ite = loadingWorks.listIterator();
		Integer nm;
		while(ite.hasNext()) {
			nm = ite.next();
			// Compared as int after unboxing; a code already present is not added again, so one
			// removeLoadingWork call is enough to clear it.
			if(nm == workCode) {
				existFlag = true;
			}
		}
		if(!existFlag) {
			loadingWorks.add(workCode);
		}
	}
	
	/**
	 * <p><b>Description:</b></p>
	 * <p>显示或隐藏progressDialog</p>
	 * @param val true显示,false取消显示
	 */
	protected void visiableProgressDialog(boolean val) {
		if(val) {
			if(!this.progressDialog.isShowing()) {
				this.progressDialog.show();
			}
		} else {
			// Hiding is refused while any work code remains, so overlapping tasks keep the dialog
			// up until the last one is removed.
			if(!hasLoadingWork()) {
				this.progressDialog.dismiss();
				this.progressDialog.cancel();
			}
		}
	}
}
