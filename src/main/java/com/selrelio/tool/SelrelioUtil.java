package com.selrelio.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of the list rows and tabs, worked out from the display, and the logged-in user's rights.
 */
public class SelrelioUtil {
	public static int buttonWidth = 0;
	public static int butOneWidth = 0;
	public static int buttonHeight = 0;
	public static int imageWidth = 0;
	public static int mainLayoutHeight = 0;
	public static int mainImageHeightWidth = 0;
	public static int mainTextSize = 0;
	public static int mainTextWidth = 0;
	/**
	 * Screen height in dp divided by 35; the galleries use it plus 2 as text size.
	 */
	public static int mainButSize = 0;
	public static int seekBarWidth = 0;
	/**
	 * Set by SelrelioActivity.measure: display height / 12, width / 4 and width / 3 in pixels.
	 */
	public static int areaButGalleryHeight = 0;
	public static int areaButGalleryWidth01 = 0;
	public static int areaButGalleryWidth02 = 0;
	/** The largest number of devices in one area. */
	public static int dbLayoutLong = 0;
	public static boolean selrelioAdminUser = false;
	/** The Detectors names an alarm reply can carry. */
	public static List<String> getDetectorsAllSecurityName = new ArrayList<String>();
}
