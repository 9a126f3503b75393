package com.selrelio.tool;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * View helpers.
 */
public class Utils {
	/**
	 * Sets a background that shows the drawable, darkened while the view is pressed. A null
	 * drawable clears the background.
	 */
	public static void setNewSelector(View view, Drawable drawable) {
		if (drawable == null) {
			view.setBackground(null);
			return;
		}
		// A separate mutated copy, so the gray filter does not tint the normal-state drawable that
		// shares its state.
		Drawable pressed = drawable.getConstantState().newDrawable().mutate();
		pressed.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		// The empty state set matches every state, so it must come after the pressed one.
		selector.addState(new int[]{}, drawable);
		view.setBackground(selector);
	}
}
