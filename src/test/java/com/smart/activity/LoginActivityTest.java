/*
 * Tests LoginActivity against a Gateway on loopback, and in one test against a Cloud registry
 * server. It covers correct, limited and wrong logins, port checks, falling back from the LAN to
 * the WAN address, filling the address fields from a cloud lookup, the saved user and address
 * drop-downs, the remember and auto-login checkboxes stored in Dbclass, and leaving with back.
 * openLogin starts the Gateway at most once per test and follows the login that start() opens.
 * Calling it again therefore opens a new login screen against the same Gateway and the same stored
 * data.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.selrelio.l.Commdata;
import com.selrelio.l.DBHelper;
import com.selrelio.l.Dbclass;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.smart.smarthome.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stub.cloud.Cloud;

public class LoginActivityTest extends AppHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	LoginActivity openLogin() throws Exception {
		// Starting the Gateway only once lets one test call openLogin twice and reach the same
		// server.
		if (gateway == null) {
			startGateway();
		}
		return follow(start(), LoginActivity.class);
	}

	String field(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	void loginAs(LoginActivity login, String pws) throws Exception {
		fillLogin(login, "admin", pws, "" + gateway.getPort());
		click(login, R.id.login_btn);
	}

	@Test
	public void theRightPasswordLogsIn() throws Exception {
		LoginActivity login = openLogin();
		loginAs(login, "1234");
		waitFor(() -> SocketConnectUtil.socketSingle);

		assertTrue(Commdata.loginflag);
		assertTrue(login.isFinishing());
		// After the login, the user name is stored in DBHelper.
		assertEquals(Arrays.asList("admin"), new DBHelper(login).queryAllUserName());
		// An earlier test's delayed area request may reach this gateway too.
		assertTrue(gateway.received.contains("*SELRELIO*ACCESS*admin*1234**CHECK*CRC#"));
	}

	@Test
	public void theLimitedUserLogsInWithoutAdminRights() throws Exception {
		LoginActivity login = openLogin();
		// The Gateway also accepts guest/5678 as a limited account.
		gateway.limitedUser = "guest";
		gateway.limitedPassword = "5678";
		// Set true beforehand, so the later false shows that the limited login cleared it.
		SelrelioUtil.selrelioAdminUser = true;
		fillLogin(login, "guest", "5678", "" + gateway.getPort());
		click(login, R.id.login_btn);
		waitFor(() -> SocketConnectUtil.socketSingle);

		assertTrue(Commdata.loginflag);
		assertFalse(SelrelioUtil.selrelioAdminUser);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		LoginActivity login = openLogin();
		loginAs(login, "wrong");
		waitFor(() -> login.getString(R.string.msg_login_err).equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		assertFalse(Commdata.loginflag);
		assertTrue(login.findViewById(R.id.login_pws).isEnabled());
		assertTrue(login.findViewById(R.id.login_btn).isEnabled());
	}

	@Test
	public void aPortThatIsNotANumberOrTooLargeSendsNothing() throws Exception {
		LoginActivity login = openLogin();
		// "80a" is not a number, and 65536 is one above the largest TCP port.
		for (String port : new String[]{"80a", "65536"}) {
			// Clears earlier toasts so the wait sees the one from this pass.
			ShadowToast.reset();
			fillLogin(login, "admin", "1234", port);
			click(login, R.id.login_btn);
			waitFor(() -> login.getString(R.string.login_port_error).equals(ShadowToast.getTextOfLatestToast()));
		}
		// A short pause and an idle give any connection attempt time to appear before checking
		// that nothing was sent.
		Thread.sleep(200);
		idle();
		assertFalse(Commdata.netconned_flag);
		assertTrue(gateway.received.isEmpty());
	}

	@Test
	public void whenTheLanAddressFailsTheWanAddressIsTried() throws Exception {
		LoginActivity login = openLogin();
		fillLogin(login, "admin", "1234", "" + gateway.getPort());
		text(login, R.id.server_lan_addrs, "127.0.0.2");
		text(login, R.id.server_addrs, "127.0.0.1");
		click(login, R.id.login_btn);
		waitFor(() -> SocketConnectUtil.socketSingle);

		assertEquals("127.0.0.1", Commdata.cur_addr);
		assertEquals("127.0.0.1", new Dbclass().getParaValue("OuterNetIP"));
	}

	@Test
	public void theCloudLookupFillsTheAddressFields() throws Exception {
		startGateway();
		File data = folder.newFolder();
		// The registry line is split on ';'. GW-7 matches the device id typed below, and the
		// third, fourth and fifth fields end up in the LAN, WAN and port fields.
		Files.write(new File(data, "registry.txt").toPath(),
				("GW-7;Home;127.0.0.1;127.0.0.3;" + gateway.getPort() + "\n").getBytes());
		Cloud cloud = new Cloud(0, data);
		cloud.start();
		// finally stops the Cloud server even when an assertion fails.
		try {
			cloud("127.0.0.1:" + cloud.getPort());
			LoginActivity login = openLogin();
			// Only the device id, user and password are typed; the addresses come from the cloud
			// lookup.
			text(login, R.id.et_deviceid, "GW-7");
			text(login, R.id.login_username, "admin");
			text(login, R.id.login_pws, "1234");
			click(login, R.id.login_btn);
			waitFor(() -> SocketConnectUtil.socketSingle);

			assertEquals("127.0.0.1", field(login, R.id.server_lan_addrs));
			assertEquals("127.0.0.3", field(login, R.id.server_addrs));
			assertEquals("" + gateway.getPort(), field(login, R.id.server_port));
		} finally {
			cloud.stop();
		}
	}

	/** Logs in with the password remembered, then opens the login screen again. */
	LoginActivity afterALogin(boolean remember) throws Exception {
		LoginActivity first = openLogin();
		((CheckBox) first.findViewById(R.id.checkBoxRememberPws)).setChecked(remember);
		loginAs(first, "1234");
		waitFor(() -> SocketConnectUtil.socketSingle);
		return openLogin();
	}

	/** The row views of a drop-down list. */
	View row(ListView list, int position) {
		// Builds the row through the adapter, with the list as parent, so nothing depends on the
		// popup being drawn.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void savedUserNamesListAndFillTheNameAndRememberedPassword() throws Exception {
		LoginActivity login = afterALogin(true);
		text(login, R.id.login_username, "");
		text(login, R.id.login_pws, "");
		click(login, R.id.but_username);
		ListView list = (ListView) login.popupWindowUserName.getContentView();
		assertEquals(1, list.getAdapter().getCount());

		// Tapping the name fills in both the name and its remembered password.
		row(list, 0).findViewById(R.id.textIP).performClick();
		assertEquals("admin", field(login, R.id.login_username));
		assertEquals("1234", field(login, R.id.login_pws));

		click(login, R.id.but_username);
		// The delete button of the row removes the saved user.
		row((ListView) login.popupWindowUserName.getContentView(), 0).findViewById(R.id.butdelete).performClick();
		assertTrue(login.dbHelper.queryAllUserName().isEmpty());
	}

	@Test
	public void aPickOfAUserWhosePasswordIsNotRememberedLeavesThePasswordEmpty() throws Exception {
		LoginActivity login = afterALogin(false);
		click(login, R.id.but_username);
		row((ListView) login.popupWindowUserName.getContentView(), 0).findViewById(R.id.textIP).performClick();
		assertEquals("admin", field(login, R.id.login_username));
		assertEquals("", field(login, R.id.login_pws));
		// Nothing keeps the password.
		assertEquals("", new Dbclass().getParaValue("LastPassword"));
		assertEquals("", login.dbHelper.queryUserPwsis("admin").getPws());
	}

	@Test
	public void theWanAddressOfALoginIsListedPickedIntoItsFieldAndDeleted() throws Exception {
		LoginActivity first = openLogin();
		fillLogin(first, "admin", "1234", "" + gateway.getPort());
		// The WAN value is saved with the login even though the LAN address connects, which is
		// what fills the drop-down below.
		text(first, R.id.server_addrs, "127.0.0.9");
		click(first, R.id.login_btn);
		waitFor(() -> SocketConnectUtil.socketSingle);

		LoginActivity login = openLogin();
		text(login, R.id.server_addrs, "");
		click(login, R.id.but_PullDown);
		ListView list = (ListView) login.popupWindowIp.getContentView();
		assertEquals(1, list.getAdapter().getCount());

		row(list, 0).findViewById(R.id.textIP).performClick();
		assertEquals("127.0.0.9", field(login, R.id.server_addrs));

		click(login, R.id.but_PullDown);
		row((ListView) login.popupWindowIp.getContentView(), 0).findViewById(R.id.butdelete).performClick();
		// Deleting the row empties queryAllLanIP, the list behind this drop-down.
		assertTrue(login.dbHelper.queryAllLanIP().isEmpty());
	}

	@Test
	public void theCheckboxesPersistAndWithBothOnTheNextStartLogsInByItself() throws Exception {
		LoginActivity first = openLogin();
		((CheckBox) first.findViewById(R.id.checkBoxRememberPws)).setChecked(true);
		((CheckBox) first.findViewById(R.id.checkBoxAutomaticlogon)).setChecked(true);
		// Each checkbox change is stored at once, as "True" or "False".
		assertEquals("True", new Dbclass().getParaValue("IsSavePassword"));
		assertEquals("True", new Dbclass().getParaValue("IsAutoLogin"));
		loginAs(first, "1234");
		waitFor(() -> SocketConnectUtil.socketSingle);

		// The flag and the received messages are cleared, so the wait below catches the second
		// login alone.
		SocketConnectUtil.socketSingle = false;
		gateway.received.clear();
		LoginActivity next = openLogin();
		// With both boxes on, the new screen logs in with no click.
		waitFor(() -> SocketConnectUtil.socketSingle);
		assertTrue(next.isFinishing());
		// The first login's area request may come in after the clear.
		waitForSent("*SELRELIO*ACCESS*admin*1234**CHECK*CRC#");

		((CheckBox) next.findViewById(R.id.checkBoxAutomaticlogon)).setChecked(false);
		assertEquals("False", new Dbclass().getParaValue("IsAutoLogin"));
	}

	@Test
	public void backAsksAndYesStopsTheServiceAndClosesTheApp() throws Exception {
		SelrelioActivity activity = start();
		// The intent is kept so that the login's result can be handed back to the main screen
		// later.
		Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		LoginActivity login = follow(activity, LoginActivity.class);

		// Back shows a confirm dialog, and its negative button keeps the login open.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
		// Confirming sets result code 1 and stops NetService.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(NetService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		// Handing that result back to the main screen finishes it too.
		shadowOf(activity).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterExitANewStartInTheSameProcessLogsInAgain() throws Exception {
		LoginActivity login = openLogin();
		// A failed attempt first, so the exit happens with the connection state a wrong login
		// leaves behind.
		loginAs(login, "wrong");
		waitFor(() -> login.getString(R.string.msg_login_err).equals(ShadowToast.getTextOfLatestToast()));
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The system destroys the stopped service.
		service.destroy();
		// Cleared so that openLogin's start() builds a new NetService, as a fresh launch would.
		service = null;

		// The second login in the same process must succeed despite the statics left by the exit.
		loginAs(openLogin(), "1234");
		waitFor(() -> SocketConnectUtil.socketSingle);
	}
}
