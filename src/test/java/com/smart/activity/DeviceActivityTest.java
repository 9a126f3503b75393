/*
 * Drives DeviceActivity, the device list opened from the main screen's galleries, against the
 * app's loaded sample data, and against the Gateway once logged in. open clicks an item of the
 * area or type gallery and follows the DeviceActivity it starts. row looks a device up by its id
 * inside cntpage, and commands returns that row's group of command buttons. Tests cover the row
 * layout for each kind of device, the command strings sent for switches, dimmers and buttons,
 * replies updating the views, the receiver's lifetime, and the saved background choice.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.l.Dbclass;
import com.selrelio.tool.InstructionUtil;
import com.smart.smarthome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class DeviceActivityTest extends AppHarness {

	DeviceActivity open(SelrelioActivity main, int gallery, int position) {
		// Discards the activity already pending on main, such as the login that start() opens, so
		// that follow sees the one the gallery click starts.
		shadowOf(main).getNextStartedActivity();
		((Gallery) main.findViewById(gallery)).performItemClick(null, position, position);
		return follow(main, DeviceActivity.class);
	}

	View row(DeviceActivity list, int deviceId) {
		// Each row carries its device id as its view id, so a device missing from the list gives
		// null.
		return list.cntpage.findViewById(deviceId);
	}

	/** The command buttons of a row, "》》" included. */
	ViewGroup commands(View row) {
		// The first child of the cell board is the group that holds the command buttons.
		return (ViewGroup) ((RelativeLayout) row.findViewById(R.id.rl_device_cell_board)).getChildAt(0);
	}

	@Test
	public void theListByAreaShowsARowPerDeviceByShowType() {
		DeviceActivity list = open(start(), R.id.scrollArea, 0);

		assertEquals("Living room", ((TextView) list.findViewById(R.id.sceneTextView)).getText().toString());
		// The rows sit in the first child of cntpage, and area 0 holds four devices.
		assertEquals(4, ((LinearLayout) list.cntpage.getChildAt(0)).getChildCount());
		assertEquals("OFF", ((TextView) row(list, 1).findViewById(R.id.tvStatus)).getText().toString());
		assertEquals("Ceiling light", ((TextView) row(list, 1).findViewById(R.id.dt_txtview)).getText().toString());
		assertNotNull(row(list, 2).findViewById(R.id.dt2_seekbar));
		// Device 3's row has three command buttons.
		assertEquals(3, commands(row(list, 3)).getChildCount());
		// A remote shows two of its commands and "》》".
		assertEquals(3, commands(row(list, 4)).getChildCount());
		assertEquals("》》", ((Button) commands(row(list, 4)).getChildAt(2)).getText().toString());
	}

	@Test
	public void theListByTypeShowsTheDevicesOfItsTypesWithTheirArea() {
		DeviceActivity list = open(start(), R.id.scrollType, 2);

		assertEquals(3, ((LinearLayout) list.cntpage.getChildAt(0)).getChildCount());
		// In a list by type, the label puts the device's area name and a newline before the device
		// name.
		assertEquals("Bedroom\nAir conditioner", ((TextView) row(list, 7).findViewById(R.id.dt_txtview)).getText().toString());
		// Device 1 is not of these types, so it has no row here.
		assertNull(row(list, 1));
	}

	@Test
	public void aTappedSwitchShowsTheStateTheGatewayReportsAndASecondTapSendsTheOpposite() throws Exception {
		DeviceActivity list = open(startLoggedIn(), R.id.scrollArea, 0);
		TextView status = (TextView) row(list, 1).findViewById(R.id.tvStatus);
		row(list, 1).findViewById(R.id.dt_imgview).performClick();
		// Across these tests, the fields after COMMAND are a per-device code, the device id and
		// the value. Tapping the switch while it shows OFF sends 255, and the label is then
		// checked for the state that the Gateway reports.
		waitForSent("*SELRELIO*COMMAND*11*1*255*CRC#");
		waitFor(() -> status.getText().toString().equals("ON"));

		// With the state now ON, the same tap sends 0.
		row(list, 1).findViewById(R.id.dt_imgview).performClick();
		waitForSent("*SELRELIO*COMMAND*11*1*0*CRC#");
		waitFor(() -> status.getText().toString().equals("OFF"));
	}

	/** A finger's tap at the middle of the view, through the window as a user's would go. */
	void tap(DeviceActivity list, View view) {
		// Window coordinates are what the decor view expects when it dispatches, so a view
		// covering the button would take the tap in its place.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View window = list.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point, 50 ms apart, make a click.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onAPhoneEveryCommandButtonIsOnTheScreenShowsItsWholeLabelAndATapSendsOrOpensTheRemote() throws Exception {
		SelrelioActivity main = startLoggedIn();
		DeviceActivity list = open(main, R.id.scrollArea, 0);
		idle();
		int width = list.getResources().getDisplayMetrics().widthPixels;
		// Device 3's third button sends value 3, and device 4's third button is the "》》" that
		// opens its remote.
		View close = commands(row(list, 3)).getChildAt(2);
		View more = commands(row(list, 4)).getChildAt(2);
		for (View button : new View[]{close, more}) {
			int[] at = new int[2];
			button.getLocationInWindow(at);
			// Each button has a width and lies fully between 0 and the screen width.
			assertTrue(button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= width);
		}
		// Text is measured for real here, so a label that does not fit wraps.
		assertEquals(1, ((Button) close).getLayout().getLineCount());

		tap(list, close);
		waitForSent("*SELRELIO*COMMAND*10*3*3*CRC#");
		tap(list, more);
		// Tapping "》》" starts InstructionActivity for device 4.
		follow(main, InstructionActivity.class);
		assertEquals(4, InstructionUtil.did);
	}

	@Test
	public void releasingADimmerBarSendsItsLevelAndTheReplyMovesTheBar() throws Exception {
		DeviceActivity list = open(startLoggedIn(), R.id.scrollArea, 0);
		SeekBar bar = (SeekBar) row(list, 2).findViewById(R.id.dt2_seekbar);
		bar.setProgress(100);
		// setProgress alone does not count as a release, so the listener's onStopTrackingTouch is
		// called by hand to send the level.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		waitForSent("*SELRELIO*COMMAND*13*2*100*CRC#");

		// The state report has its own header, and its pair 2:40 sets device 2's bar to 40.
		gateway.sendAll("*JOYRILL*STATE*2:40;#");
		waitFor(() -> bar.getProgress() == 40);
	}

	@Test
	public void leavingTheListUnregistersItsReceiver() {
		DeviceActivity list = open(start(), R.id.scrollArea, 0);
		// bcr is registered while the list is open, and close's pause, stop and destroy removes
		// it.
		assertTrue(registered(list.bcr));
		close(list);
		assertFalse(registered(list.bcr));
	}

	@Test
	public void aCommandButtonSendsItsValue() throws Exception {
		DeviceActivity list = open(startLoggedIn(), R.id.scrollArea, 0);
		Button stop = (Button) commands(row(list, 3)).getChildAt(1);
		assertEquals("Stop", stop.getText().toString());
		stop.performClick();
		waitForSent("*SELRELIO*COMMAND*10*3*2*CRC#");
	}

	@Test
	public void theMoreButtonOpensTheRemoteOfThatDevice() {
		SelrelioActivity main = start();
		DeviceActivity list = open(main, R.id.scrollArea, 1);
		// Device 7's third button is its "》》", and the click stores 42 in InstructionUtil.dtid and
		// 7 in did.
		commands(row(list, 7)).getChildAt(2).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(42, InstructionUtil.dtid);
		assertEquals(7, InstructionUtil.did);
	}

	@Test
	public void theBackgroundDialogAppliesAndSavesTheChoice() {
		SelrelioActivity main = start();
		DeviceActivity list = open(main, R.id.scrollArea, 0);
		// The header is the parent of the scene title, and its third child opens the background
		// dialog.
		View header = (View) list.findViewById(R.id.sceneTextView).getParent();
		((ViewGroup) header).getChildAt(2).performClick();
		Gallery gallery = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.myGallery);
		assertEquals(4, gallery.getAdapter().getCount());
		// The selection is made by calling the gallery's listener directly, and position 2 holds
		// a17.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 2, 2);
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(R.drawable.a17, shadowOf(list.main_page.getBackground()).getCreatedFromResId());
		// The choice is saved under SkinImg as the decimal string of the resource id, and a newly
		// created main screen reads it back.
		assertEquals("" + R.drawable.a17, new Dbclass().getParaValue("SkinImg"));
		// This activity is built outside start, so it is not in opened and stopAll leaves it
		// alone.
		SelrelioActivity next = Robolectric.buildActivity(SelrelioActivity.class).setup().get();
		assertEquals(R.drawable.a17, shadowOf(next.mainView.getBackground()).getCreatedFromResId());
	}
}
