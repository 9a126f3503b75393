package com.selrelio.tool;

import android.content.Context;

/**
 * dp to px with a context's display density.
 */
public class DensityUtil {
	public static int dip2px(Context context, float dp) {
		// 1.3 dp at density 2 is 2.6; adding 0.5 makes it 3.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
