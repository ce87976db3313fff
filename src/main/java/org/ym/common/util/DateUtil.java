/*
 * Converts Unix seconds to dates, and turns millisecond stamps into seconds by keeping ten digits.
 */
package org.ym.common.util;

import java.util.Date;

public class DateUtil {

	
	public static Date getByUnix(long sec){
		return  new Date(sec*1000);
	}
	
	public static long  getUnix(long milli){
		String str = String.valueOf(milli);
		return Long.valueOf(str.substring(0, 10) );
	}
	
}
