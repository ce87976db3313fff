/*
 * Shows a full-screen splash image, then posts a message delayed by 1.5 seconds whose handler
 * starts MainActivity and finishes the splash.
 */
package com.webapp.dj97;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class BeginViewActivity extends Activity {

	public final static String TAG = BeginViewActivity.class.getName();
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	private ImageView beginImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_begin_view);
		
		beginImageView = (ImageView) findViewById(R.id.widget_splash_screen_imageview);
		beginImageView.setBackgroundResource(R.drawable.app_begin);
		
		// The delayed message hands over to the main screen after 1500 ms; leaving the splash
		// earlier, as with back, drops it in onDestroy.
		Message msg = new Message();  
        msg.what = STOPSPLASH;  
        // 延时1.5秒跳转到主界面  
        splashHandler.sendMessageDelayed(msg, 1500);   
	}

	/**
	 * Message code shared by the delayed send in onCreate, the removal in onDestroy and the switch
	 * in the handler.
	 */
	public static final int STOPSPLASH = 1;

	@Override
	protected void onDestroy() {
		splashHandler.removeMessages(STOPSPLASH);
		super.onDestroy();
	}


	// 一个Handler，用于在启动页延时进入应用主界面
	private Handler splashHandler = new Handler() {

		// The field initializer builds this with the no-argument Handler constructor, so messages
		// are handled on the looper of the thread that creates the activity.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				startActivity(new Intent(getBaseContext(), MainActivity.class));
				// Finishing removes the splash from the back stack, so back from the main screen
				// does not return here.
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};


}
