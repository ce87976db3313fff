/*
 * Writes a device's display metrics as name----value lines to a file in the dm folder, uploads
 * that file with FileUploader, then deletes the file and the folder. Write errors are logged
 * rather than thrown, and the upload runs only if the file exists afterwards.
 */
package org.ym.common.util;

import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 用于收集并上传用户手机屏幕参数宽高,密度等相关信息
 */
public class DMUploaderUtil {

	final static String LPATH = "dm";

	final static String UURL = "http://location";

	public static void uploader(DisplayMetrics dm,String fileName){
 
		
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		StringBuffer buf = new StringBuffer();
		// Each metric goes on its own CRLF-terminated line, after a random UUID followed by the --
		// prefix.
		buf.append(BOUNDARY).append(PREFIX).append("density").append("----").append(dm.density).append(LINE_END ).
		append("densityDpi").append("----").append(dm.densityDpi).append(LINE_END ).
		append("heightPixels").append("----").append(dm.heightPixels).append(LINE_END ).
		append("widthPixels").append("----").append(dm.widthPixels).append(LINE_END ).
		append("scaledDensity").append("----").append(dm.scaledDensity).append(LINE_END ).
		append("xdpi").append("----").append(dm.xdpi).append(LINE_END ).
		append("ydpi").append("----").append(dm.ydpi).append(LINE_END );
		
		String filePath = AppSDUtil.createFolder(LPATH,false);
		filePath = filePath + "/" + fileName;
		
		File file = new File(filePath );
		// Removes any earlier file with the same name before the new content is written.
		if(file.exists()){
			file.delete();
		}
		
		FileOutputStream fos = null ;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(buf.toString().getBytes());
			
		} catch (Exception e) {

			Log.e(DMUploaderUtil.class.getName(), "保存屏目信到本地发生异常",  e);
			
		}finally{
			
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e2) {
					Log.e(DMUploaderUtil.class.getName(), "关闭FileOutputStream发生异常",  e2);
				}
			}
			
		}
		
		
		// If nothing was saved, nothing is uploaded or cleaned up.
		if(! file.exists() ){
			return;
		}
		
		
		FileUploader.uploadFile("Filedata", filePath,"http://log.example/index.php?c=ajax&a=log");
		file.delete();
		
		filePath = AppSDUtil.createFolder(LPATH,false);
		File f = new File(filePath);
		f.delete();
		
	}
	
	

}
