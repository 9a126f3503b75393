/*
 * Covers the security screen, opened from the main screen's second function button: the zone CHECK
 * it sends on opening, arming and disarming the indoor and outdoor zones at once or after a delay
 * picked in a gallery, how CHECK replies are parsed, and the alarm dialog shown by the security,
 * music and remote screens. selected reads the selected state that marks each zone's arm or disarm
 * button. Commands are checked as strings the gateway received and zone state through
 * gateway.zones.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.smart.smarthome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SecurityActivityTest extends AppHarness {

	SecurityActivity openSecurity(SelrelioActivity main) {
		shadowOf(main).getNextStartedActivity();
		((LinearLayout) main.findViewById(R.id.scrollFun)).getChildAt(1).performClick();
		return follow(main, SecurityActivity.class);
	}

	boolean selected(Activity a, int id) {
		return a.findViewById(id).isSelected();
	}

	@Test
	public void openingSendsTheCheckAndTheReplySelectsTheButtons() throws Exception {
		SelrelioActivity main = startLoggedIn();
		// Set before opening, so the reply to the CHECK sent on opening reports indoor as armed
		// (1).
		gateway.zones.put("INDOOR", 1);
		SecurityActivity security = openSecurity(main);
		waitForSent("*SELRELIO*SECURITY*CHECK*CRC#");
		waitFor(() -> selected(security, R.id.btn_indoor_alarm));

		assertFalse(selected(security, R.id.btn_indoor_disalarm));
		// Outdoor has no entry in zones and shows as disarmed.
		assertTrue(selected(security, R.id.btn_outdoor_disalarm));
		assertFalse(selected(security, R.id.btn_outdoor_alarm));
	}

	@Test
	public void armAndDisarmAtOnceAndWithADelay() throws Exception {
		SecurityActivity security = openSecurity(startLoggedIn());
		click(security, R.id.btn_indoor_alarm);
		// An immediate arm: zone INDOOR, action 1, delay flag 0 and an empty minutes field.
		waitForSent("*JOYRILL*SECURITY*INDOOR*1*0**CRC#");
		assertTrue(selected(security, R.id.btn_indoor_alarm));
		waitFor(() -> gateway.zones.get("INDOOR") == 1);

		click(security, R.id.security_delay1_rbtn);
		// Picking the delay radio button shows the delay row.
		assertEquals(View.VISIBLE, security.linearLayout_yanshi.getVisibility());
		Gallery minutes = (Gallery) security.findViewById(R.id.securityGalleryMM);
		// Calls the listener directly to pick position 5, which becomes the minutes field of the
		// commands that follow.
		minutes.getOnItemSelectedListener().onItemSelected(minutes, null, 5, 5);
		click(security, R.id.btn_outdoor_disalarm);
		// A delayed disarm: action 2, delay flag 1, 5 minutes.
		waitForSent("*JOYRILL*SECURITY*OUTDOOR*2*1*5*CRC#");
		assertTrue(selected(security, R.id.btn_outdoor_disalarm));
		assertFalse(selected(security, R.id.btn_outdoor_alarm));

		click(security, R.id.btn_indoor_disalarm);
		waitForSent("*JOYRILL*SECURITY*INDOOR*2*1*5*CRC#");
		click(security, R.id.security_rightnow_rbtn);
		// Going back to immediate hides the row as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, security.linearLayout_yanshi.getVisibility());
	}

	@Test
	public void aZoneReplyThatDoesNotParse() throws Exception {
		SecurityActivity security = openSecurity(startLoggedIn());
		waitFor(() -> selected(security, R.id.btn_outdoor_disalarm));
		// A state that is not a number shows as armed; a zone without ':' is left out.
		gateway.sendAll("*SELRELIO*SECURITY*CHECK*INDOOR:x;OUTDOOR#");
		waitFor(() -> selected(security, R.id.btn_indoor_alarm));
		assertTrue(selected(security, R.id.btn_outdoor_disalarm));
	}

	@Test
	public void leavingTheScreenUnregistersItsReceiver() {
		SecurityActivity security = openSecurity(start());
		// Checks bcr before and after close to show that leaving the screen removes it.
		assertTrue(registered(security.bcr));
		close(security);
		assertFalse(registered(security.bcr));
	}

	@Test
	public void anAlarmWarnsOnceAndOpensTheSampleHomesCamera() throws Exception {
		SecurityActivity security = openSecurity(startLoggedIn());

		gateway.sendAll("*SELRELIO*SECURITY*ALARM*Kitchen smoke#");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(security.getString(R.string.securitywarning), shadowOf(warning).getTitle().toString());
		gateway.sendAll("*SELRELIO*SECURITY*ALARM*Front door#");
		// After a second alarm and a wait, the latest dialog is still the same object, so only one
		// warning shows.
		Thread.sleep(300);
		idle();
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());

		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(security.isFinishing());
		WebActivity web = follow(security, WebActivity.class);
		assertEquals("http://127.0.0.1:8081/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theRemoteAndMusicScreensWarnOfAnAlarmToo() throws Exception {
		SelrelioActivity main = startLoggedIn();
		shadowOf(main).getNextStartedActivity();
		((LinearLayout) main.findViewById(R.id.scrollFun)).getChildAt(0).performClick();
		MusicActivity music = follow(main, MusicActivity.class);
		gateway.sendAll("*SELRELIO*SECURITY*ALARM*Kitchen smoke#");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		follow(music, WebActivity.class);

		// Reset so the wait below sees only the dialog raised on the remote screen.
		ShadowAlertDialog.reset();
		((Gallery) main.findViewById(R.id.scrollArea)).performItemClick(null, 0, 0);
		DeviceActivity list = follow(main, DeviceActivity.class);
		// Takes the device cell with view id 4 on the list's page; the first child of its board
		// holds the buttons, and the last of them opens the remote screen.
		ViewGroup cell = (ViewGroup) list.cntpage.findViewById(4).findViewById(R.id.rl_device_cell_board);
		ViewGroup buttons = (ViewGroup) cell.getChildAt(0);
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		InstructionActivity remote = follow(main, InstructionActivity.class);
		gateway.sendAll("*SELRELIO*SECURITY*ALARM*Front door#");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		follow(remote, WebActivity.class);
	}
}
