/*
 * Converts between dp and px with the system display density, rounding to the nearest int by
 * adding 0.5 before the cast.
 */
package com.selrelio.tool;

import android.content.res.Resources;

/**
 * dp and px with the display's density.
 */
public class BackageTransformationPXORDP {
	public static int dip2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
