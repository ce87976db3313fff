/*
 * Bound service whose onBind hands out one LocalBinder, through which a bound client reaches this
 * service instance directly.
 */
package org.ym.common.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 
 * 类名称：BaseActivityService 
 * 类的描述：ACTIVITY服务基类。
 */
public class BaseActivityService extends Service{

	private LocalBinder serviceBinder=new LocalBinder();
	
	public class LocalBinder extends Binder{
		public BaseActivityService getService(){
			return BaseActivityService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}
}
