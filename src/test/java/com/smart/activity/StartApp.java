package com.smart.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.smarthome.R;

import org.junit.Test;

/**
 * The README's start: the app in Robolectric with the gateway stand-in on 127.0.0.1, logged in as
 * admin, printing what the main screen shows. Run it with mvn test -Dtest=StartApp; its name keeps
 * it out of the plain test run.
 */
public class StartApp extends AppHarness {

	@Test
	public void printMainScreen() throws Exception {
		// Logs in against the gateway's local port before reading the screen.
		SelrelioActivity activity = startLoggedIn();
		System.out.println("== " + activity.getString(R.string.app_name) + ", logged in to the gateway on 127.0.0.1:"
				+ gateway.getPort());
		print("Rooms", (Gallery) activity.findViewById(R.id.scrollArea));
		print("Device types", (Gallery) activity.findViewById(R.id.scrollType));
		LinearLayout functions = (LinearLayout) activity.findViewById(R.id.scrollFun);
		StringBuilder line = new StringBuilder("Functions:");
		// Each child of scrollFun is a Button, so its text is the function's label.
		for (int i = 0; i < functions.getChildCount(); i++) {
			line.append(" [").append(((Button) functions.getChildAt(i)).getText()).append("]");
		}
		System.out.println(line);
	}

	/**
	 * Reads the tabs from the adapter rather than the gallery's children, so every tab is listed
	 * whether laid out or not.
	 */
	void print(String title, Gallery gallery) {
		StringBuilder line = new StringBuilder(title + ":");
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			View tab = gallery.getAdapter().getView(i, null, gallery);
			line.append(" [").append(((TextView) tab.findViewById(R.id.buttonAreaGallery)).getText()).append("]");
		}
		System.out.println(line);
	}
}
