package com.selrelio.tool;

/**
 * Display sizes the screens measure and read, and the chosen background.
 */
public class BackageUtil {
	/**
	 * Set in pixels by SelrelioActivity.measure; zero until that screen's onCreate has run.
	 */
	public static int interfaceWidth = 0;
	public static int interfaceHeight = 0;
	public static float windowDensity = 1;
	public static int getScreenHeightDP = 0;
	public static int dialogHeight = 0;
	public static int dialogWidth = 0;
	/** The background drawable chosen in DeviceActivity's dialog. */
	public static int backageID = 0;
	/** The saved SkinImg parameter: the chosen background's resource id as text. */
	public static String backageString = "";
}
