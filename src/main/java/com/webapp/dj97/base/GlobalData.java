/*
 * Holds shared constants: the message-code bases used by the commands, and the server endpoint
 * URLs, each built by putting SERVER_ADD in front of a path.
 */
package com.webapp.dj97.base;

public class GlobalData {
	/**
	 * TypesCommand and MusicCommand use the *_C_MSGH values as bases, adding 1 for a success code
	 * and 2 for a failure code.
	 */
	public static final int TYPE_A_MSGH = 1;
	public static final int TYPE_C_MSGH = 2;
	
	public static final int MUSIC_C_MSGH = 3;
	public static final int MUSIC_A_MSGH = 4;
	
	public final static String HOST_ADD = "music.example";//host地址
	public final static String SERVER_ADD = "http://"+HOST_ADD;//服务端地址
	
	public final static String URL_GET_TYPE = SERVER_ADD+"/api/types";//获取分类
	
	public final static String URL_GET_ALLNEW = SERVER_ADD+"/api/lists/all/new/";//最新音乐
	public final static String URL_GET_ALLRECOMMEND = SERVER_ADD+"/api/lists/all/recommend/";//推荐音乐
	public final static String URL_GET_ALLTOP = SERVER_ADD+"/api/lists/all/top/";//热门音乐
	public final static String URL_RANDOMPLAY = SERVER_ADD+"/api/randomplay/";//随意点
	
	public final static String URL_GET_LISTS = SERVER_ADD+"/api/lists/";//根据分类获取音乐列表
}
