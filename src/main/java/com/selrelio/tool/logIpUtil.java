/*
 * Holds column names for a table of internet IP, LAN IP, IMEI and saved login details;
 * implementing BaseColumns adds the standard _ID and _COUNT names.
 */
package com.selrelio.tool;

import android.provider.BaseColumns;

public class logIpUtil implements BaseColumns {
	/**
	 * 设定数据库的列名
	 */
	public static String internetIP = "intentip";
	/**
	 * 设定局域网IP的列名
	 */
	public static String lanIP = "lanip";
	/**
	 * 设定设备的IMEI号码
	 */
	public static String imei = "imei";
	/**
	 * 设定登录的账号
	 */
	public static String userName = "username";
	/**
	 * 设定登录的密码
	 */
	public static String userPws = "userpws";
	/**
	 * 设定是否被保存的状态
	 */
	public static String userissaved = "issaved";
}
