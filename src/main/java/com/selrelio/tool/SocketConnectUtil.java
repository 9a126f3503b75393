package com.selrelio.tool;

import android.content.Context;

/**
 * State of the gateway session that the screens share.
 */
public class SocketConnectUtil {
	/** Ports are below this. */
	public static int interPortMax = 65536;
	/** An alarm reply is this, a Detectors name and "#". */
	public static String securityString = "*SELRELIO*SECURITY*ALARM*";
	/** Set once a login succeeded; the screens ignore replies while it is false. */
	public static boolean socketSingle = false;
	/** True while one of the screens is in front. */
	public static boolean display = false;
	/** The start screen, which starts and stops NetService. */
	public static Context selrelioContext = null;
	/**
	 * Both start empty and are shared as statics by every screen of the process.
	 */
	public static String userName = "";
	public static String userPws = "";
}
