/*
 * Tests InstructionActivity, the remote screen for one device, reached the way a user reaches it:
 * area gallery, device list, then the last command button of the device's row. The sample data
 * gives three remotes: device 4 in area 0, and devices 7 and 8 in area 1. Tests check which fixed
 * keys each remote shows or hides, the generated grid of command buttons, and the command strings
 * sent to the Gateway along with the toast shown for its reply.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.smart.smarthome.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

public class InstructionActivityTest extends AppHarness {

	/** Opens the remote of a device through its area's list and the row's "》》" button. */
	InstructionActivity remote(SelrelioActivity main, int area, int did) {
		// Discards any activity already pending on main, so the follows below see the ones these
		// clicks start.
		shadowOf(main).getNextStartedActivity();
		((Gallery) main.findViewById(R.id.scrollArea)).performItemClick(null, area, area);
		DeviceActivity list = follow(main, DeviceActivity.class);
		View cell = list.cntpage.findViewById(did).findViewById(R.id.rl_device_cell_board);
		ViewGroup buttons = (ViewGroup) ((ViewGroup) cell).getChildAt(0);
		// The last button in the row is the "》》" that opens the remote.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		return follow(main, InstructionActivity.class);
	}

	/** The generated grid buttons, in order. */
	List<View> grid(InstructionActivity remote) {
		List<View> buttons = new ArrayList<View>();
		TableLayout table = (TableLayout) remote.findViewById(R.id.tableLayout_instruction);
		for (int r = 0; r < table.getChildCount(); r++) {
			TableRow row = (TableRow) table.getChildAt(r);
			for (int b = 0; b < row.getChildCount(); b++) {
				// Each grid cell wraps its button as its first child. The list runs row by row,
				// left to right.
				buttons.add(((ViewGroup) row.getChildAt(b)).getChildAt(0));
			}
		}
		return buttons;
	}

	String names(InstructionActivity remote) {
		StringBuilder names = new StringBuilder();
		for (View button : grid(remote)) {
			names.append(((TextView) button).getText()).append(' ');
		}
		// trim drops the space added after the last name.
		return names.toString().trim();
	}

	@Test
	public void keypadKeysAndGridButtonsForEachRemoteType() {
		SelrelioActivity main = start();
		InstructionActivity tv = remote(main, 0, 4);
		assertEquals("TV", ((TextView) tv.findViewById(R.id.instructionlayot_text)).getText().toString());
		assertEquals("Vol+ Vol-", names(tv));
		assertEquals(20000, tv.btn_up.getId());
		// getCurrent looks through a stateful background to the drawable shown in the view's
		// present state.
		assertTrue(tv.btn_up.getBackground().getCurrent() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, tv.btn_Standby.getVisibility());
		assertEquals(View.GONE, tv.sb_Temp.getVisibility());

		InstructionActivity ac = remote(main, 1, 7);
		// Values 10 to 26 are left out for a thermostat.
		assertEquals("Cool Heat", names(ac));
		assertEquals(View.VISIBLE, ac.img_Close.getVisibility());
		assertEquals(View.VISIBLE, ac.sb_Temp.getVisibility());

		InstructionActivity dvd = remote(main, 1, 8);
		assertEquals("Play Eject", names(dvd));
		assertEquals(20000, dvd.btn_center.getId());
		assertEquals(View.VISIBLE, dvd.img_Mute.getVisibility());
	}

	@Test
	public void aClickSendsThatCommandsValueAndAnOkReplyShowsSent() throws Exception {
		InstructionActivity tv = remote(startLoggedIn(), 0, 4);
		tv.btn_up.performClick();
		waitForSent("*SELRELIO*COMMAND*41*4*1*CRC#");
		// The second grid button, Vol-, sends value 9.
		grid(tv).get(1).performClick();
		waitForSent("*SELRELIO*COMMAND*41*4*9*CRC#");
		waitFor(() -> tv.getString(R.string.sendsuccess).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theThermostatBarSendsProgressPlusTenAndShowsPlusSixteen() throws Exception {
		InstructionActivity ac = remote(startLoggedIn(), 1, 7);
		// Progress 4 is sent as 14 (4 + 10) and shown as 20℃ (4 + 16).
		ac.sb_Temp.setProgress(4);
		shadowOf(ac.sb_Temp).getOnSeekBarChangeListener().onStopTrackingTouch(ac.sb_Temp);
		waitForSent("*SELRELIO*COMMAND*42*7*14*CRC#");
		assertEquals("20℃", ac.tvTemp.getText().toString());
	}
}
