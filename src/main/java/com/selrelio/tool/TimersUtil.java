package com.selrelio.tool;

import com.selrelio.l.TimersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of the number galleries and the timers read from the database.
 */
public class TimersUtil {
	public static int galleryTextSize01 = 0;
	public static int galleryTextSize02 = 0;
	public static int galleryTextWidth = 0;
	/**
	 * Dbclass.selectTimersAll replaces the contents rather than appending, as DbclassTest checks.
	 */
	public static List<TimersBean> timersBeansList = new ArrayList<TimersBean>();
}
