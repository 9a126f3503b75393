/*
 * Checks the settings screen, opened from the main screen's third function button: its four tabs,
 * the remember-password and auto-login toggles stored as "True" or "False" Dbclass parameters, the
 * FTP server field, copying a database from the sdcard, the gateway's date, time and user id, and
 * push binding shown by the lock image. Push data comes from broadcasts with the push service's
 * actions sent straight to the application. lock reads which resource the lock image was made
 * from.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.smart.smarthome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends AppHarness {

	SettingActivity openSettings(SelrelioActivity main) {
		shadowOf(main).getNextStartedActivity();
		((LinearLayout) main.findViewById(R.id.scrollFun)).getChildAt(2).performClick();
		return follow(main, SettingActivity.class);
	}

	int lock(SettingActivity settings) {
		return shadowOf(((ImageView) settings.findViewById(R.id.ivLock)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theTabsShowOneBoardEach() {
		SettingActivity settings = openSettings(start());
		int[] tabs = {R.id.btn_setting_tab_1, R.id.btn_setting_tab_2, R.id.btn_setting_tab_3, R.id.btn_setting_tab_4};
		int[] boards = {R.id.llSettingBoard_1, R.id.llSettingBoard_2, R.id.llSettingBoard_3, R.id.llSettingBoard_4};
		for (int t = 0; t < 4; t++) {
			click(settings, tabs[t]);
			for (int b = 0; b < 4; b++) {
				// Each tab shows its own board and leaves the other three INVISIBLE.
				assertEquals(b == t ? View.VISIBLE : View.INVISIBLE, settings.findViewById(boards[b]).getVisibility());
			}
		}
	}

	@Test
	public void theTogglesPersistAndTheLoginCheckboxesFollow() {
		SelrelioActivity main = start();
		SettingActivity settings = openSettings(main);
		View remember = settings.findViewById(R.id.btn_remember_pwd);
		// Unselected, the button's background has alpha 0; selecting it sets 255.
		assertEquals(0, remember.getBackground().getAlpha());
		click(settings, R.id.btn_remember_pwd);
		click(settings, R.id.btn_autologin_pwd);
		assertTrue(remember.isSelected());
		assertEquals(255, remember.getBackground().getAlpha());
		assertEquals("True", new Dbclass().getParaValue("IsSavePassword"));
		assertEquals("True", new Dbclass().getParaValue("IsAutoLogin"));

		click(settings, R.id.btn_autologin_pwd);
		assertEquals("False", new Dbclass().getParaValue("IsAutoLogin"));
		// A new start opens login, whose checkboxes follow the stored values: remember stays
		// checked while auto-login is now off.
		LoginActivity login = follow(start(), LoginActivity.class);
		assertTrue(((CheckBox) login.findViewById(R.id.checkBoxRememberPws)).isChecked());
		assertFalse(((CheckBox) login.findViewById(R.id.checkBoxAutomaticlogon)).isChecked());
	}

	@Test
	public void ftpSaveStoresTheServer() {
		SettingActivity settings = openSettings(start());
		text(settings, R.id.etFtpServer, "ftp.home.lan");
		click(settings, R.id.btnSave);
		assertEquals("ftp.home.lan", new Dbclass().getParaValue("FTP"));
		assertEquals(settings.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyFromTheSdcardWithAndWithoutAFile() throws Exception {
		SettingActivity settings = openSettings(start());
		File sdcard = new File("/mnt/sdcard");
		File file = new File(sdcard, "zjdata");
		// There is no zjdata file yet, so the first copy shows the no-file toast.
		assertFalse(file.exists());
		click(settings, R.id.btnCopySdcard);
		assertEquals(settings.getString(R.string.sdcard_copy_nofile), ShadowToast.getTextOfLatestToast());

		// made records whether the test created the directory, so finally removes it only in that
		// case.
		boolean made = sdcard.mkdirs();
		try {
			// Copies the current database to the sdcard, then changes FTP locally; after copying
			// back FTP reads "", so the sdcard copy replaced the local database.
			File local = new File(Commdata.dbpath + Commdata.dbname);
			byte[] copy = Files.readAllBytes(local.toPath());
			Files.write(file.toPath(), copy);
			new Dbclass().setParaValue("FTP", "changed.lan");
			click(settings, R.id.btnCopySdcard);
			assertEquals(settings.getString(R.string.sdcard_copy_success), ShadowToast.getTextOfLatestToast());
			assertEquals("", new Dbclass().getParaValue("FTP"));
		} finally {
			file.delete();
			if (made) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void openingShowsTheGatewaysDateTimeAndUserId() throws Exception {
		SettingActivity settings = openSettings(startLoggedIn());
		EditText userId = (EditText) settings.findViewById(R.id.etUserId);
		waitFor(() -> userId.getText().toString().equals("admin"));
		// Date as four digits and two pairs joined by '/', time as three two-digit fields joined
		// by '/'.
		assertTrue(((EditText) settings.findViewById(R.id.etDate)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d"));
		assertTrue(((EditText) settings.findViewById(R.id.etTime)).getText().toString().matches("\\d\\d/\\d\\d/\\d\\d"));
	}

	@Test
	public void pushContentIsStoredAndBindingUnbindingAndTheCheckSwitchTheLock() throws Exception {
		SelrelioActivity main = startLoggedIn();
		Intent receive = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		receive.putExtra("method", "method_bind");
		// The bind JSON gives channel c1 and user u1, which the commands below carry.
		receive.putExtra("content", "{\"response_params\":{\"channel_id\":\"c1\",\"user_id\":\"u1\"}}".getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(receive);
		idle();

		SettingActivity settings = openSettings(main);
		// Opening sends CHECK with the stored user id, and the lock starts unbound.
		waitForSent("*SELRELIO*PUSH*ANDROID*CHECK*u1*CRC#");
		assertEquals(R.drawable.status_unbinding, lock(settings));
		click(settings, R.id.btnBinding);
		waitForSent("*SELRELIO*PUSH*ANDROID*BINDING*c1*u1*CRC#");
		waitFor(() -> lock(settings) == R.drawable.status_binding);
		click(settings, R.id.btnUnBinding);
		waitForSent("*SELRELIO*PUSH*ANDROID*UNBIND*u1*CRC#");
		waitFor(() -> lock(settings) == R.drawable.status_unbinding);

		click(settings, R.id.btnBinding);
		waitFor(() -> lock(settings) == R.drawable.status_binding);
		settings.finish();
		SettingActivity again = openSettings(main);
		// The reopened screen's CHECK finds u1 bound at the gateway and shows the bound lock.
		waitFor(() -> "u1".equals(gateway.pushUserId) && lock(again) == R.drawable.status_binding);
	}

	@Test
	public void aNotificationClickOpensTheMainScreenWithItsTitleAndContent() {
		start();
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		click.putExtra("notification_title", "Door");
		click.putExtra("notification_content", "The front door opened");
		RuntimeEnvironment.getApplication().sendBroadcast(click);
		idle();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelrelioActivity.class.getName(), started.getComponent().getClassName());
		// Builds the main screen from the started intent, adding it to opened like the other
		// screens, so its dialog shows the notification's title and content.
		opened.add(Robolectric.buildActivity(SelrelioActivity.class, started).setup());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Door", shadowOf(dialog).getTitle().toString());
		assertEquals("The front door opened", shadowOf(dialog).getMessage().toString());
	}
}
