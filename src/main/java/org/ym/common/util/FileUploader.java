/*
 * Posts one file as a single-part multipart/form-data body and reports whether the server answered
 * 200. The body goes out in order: the boundary line and part headers, then the raw file bytes,
 * then the closing boundary. The status is read only after the output stream is closed.
 */
package org.ym.common.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 以 multipart/form-data 方式上传文件
 */
public class FileUploader {
	public static final String TAG = FileUploader.class.getName();

	/**
	 * 上传文件,成功(HTTP 200)时返回真
	 * @param fieldName 表单字段名
	 */
	public static boolean uploadFile(String fieldName, String filePath, String url) {
		// A fresh random UUID on each call makes a boundary that is unlikely to occur inside the
		// file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--", LINE_END = "\r\n";
		File file = new File(filePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer head = new StringBuffer();
			head.append(PREFIX).append(BOUNDARY).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fieldName)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			// The headers are UTF-8 encoded, so a non-ASCII file name is sent as raw UTF-8 bytes
			// in the filename parameter.
			dos.write(head.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			// The CRLF ends the file data, and the trailing "--" after the boundary marks it as
			// the final one.
			dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();
			// Any other status, such as 201 or 204, counts as failure.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "上传文件失败:" + filePath, e);
			// A missing file or a connection error is logged and reported as false rather than
			// thrown.
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
