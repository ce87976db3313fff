/*
 * Builds a map query URL from a coordinate pair and optional parameters.
 */
package org.ym.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoogleMapUtil {
	
	public static final String KG_SIGN = "%A0"; //空格
	
	private static final String OP_OUTPUT ="output";
	private static final String GP_Q = "q"; //查询词
	private static final String GP_OE = "oe"; //输出编码
	private static final String GP_IE = "ie" ;//输入编码
	private static final String GP_T = "t"; //t
	private static final String GP_MRT = "mrt";
	private static final String GP_LAYER = "layer"; //图层控制
	private static final String GP_Z = "z"; //放大比例
	
	private static final String googleMapRootUrl = "http://ditu.google.cn/maps";
	/**
	 * The query is built as q=latitude,longitude in that order. title is URL-encoded; ie and ou
	 * are appended as given.
	 */
	public static String getMapUrl(Double longitude, Double latitude, String title,
			Integer z, Boolean isLayer, String ie, String ou) {
		StringBuffer urlBuf = new StringBuffer(googleMapRootUrl);
		urlBuf.append("?");
		// longitude and latitude must be non-null, since toString is called on both.
		urlBuf.append(GP_Q).append("=").append(latitude.toString()).append(",").append(longitude.toString());
		if( title != null ) {
			try {
				// URLEncoder uses form encoding, so spaces in the title become +.
				urlBuf.append("(").append(URLEncoder.encode(title, "UTF-8")).append(")");
			} catch (UnsupportedEncodingException e) {
				urlBuf.append("(").append(title).append(")");
			}
		}
		if( z != null) {
			urlBuf.append("&").append(GP_Z).append("=").append(z.toString());
		}
		// Any non-null isLayer, including false, adds layer=t.
		if( isLayer != null ) {
			urlBuf.append("&").append(GP_LAYER).append("=").append(GP_T);
		}
		if( ie != null) {
			urlBuf.append("&").append(GP_IE).append("=").append(ie);
		}
		if( ou != null ) {
			urlBuf.append("&").append(GP_OE).append("=").append(ou);
		}
			// These two parameters are appended on every call. For example, longitude 116.4 and
			// latitude 39.9 with z 10, isLayer false and the rest null end in
			// ?q=39.9,116.4&z=10&layer=t&output=embed&mrt=loc.
			urlBuf.append("&").append(OP_OUTPUT).append("=").append(GpOutput.embed);
			urlBuf.append("&").append(GP_MRT).append("=").append(GpMrt.loc);
			
		return urlBuf.toString();
	}
}
