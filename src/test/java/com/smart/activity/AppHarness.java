package com.smart.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selrelio.l.Commdata;
import com.selrelio.tool.MusicUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.smart.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.gateway.Gateway;

/**
 * Starts the app as the system would: NetService beside the start screen, the gateway stand-in on
 * 127.0.0.1, and the cloud setting pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected Gateway gateway;
	protected ServiceController<NetService> service;
	protected ActivityController<SelrelioActivity> main;
	/**
	 * Every controller built through start or follow, in the order built.
	 */
	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void resetState() {
		// Statics keep their values from one test to the next in the same JVM, so each test starts
		// with them set here.
		SocketConnectUtil.socketSingle = false;
		Commdata.netconned_flag = false;
		Commdata.loginflag = false;
		Commdata.netbackstr = "";
		Commdata.cur_addr = "";
		MusicUtil.musicNameCurrent = "";
		MusicUtil.musicStopBoolean = true;
		MusicUtil.stopAndStart = true;
		MusicUtil.musicMuteAndOpen = true;
		MusicUtil.viewListNumber = 0;
		MusicUtil.playMode = 2;
		// Tests that run a cloud server overwrite this address with cloud(address) before opening
		// the login.
		cloud("127.0.0.1:1");
	}

	@After
	public void stopAll() throws Exception {
		// The Gateway is stopped in finally, so its socket is released even when destroying an
		// activity or the service throws.
		try {
			for (ActivityController<?> c : opened) {
				// Activities already destroyed, for example through close, are skipped.
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			}
			if (service != null) {
				service.destroy();
			}
		} finally {
			if (gateway != null) {
				gateway.stop();
			}
		}
	}

	protected void cloud(String address) {
		// Writes the cloud_host_adds key of the "data" preferences. commit writes synchronously,
		// so the value is in place before the next screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("cloud_host_adds", address).commit();
	}

	protected Gateway startGateway() throws Exception {
		// Port 0 gives the Gateway a free port, read back with getPort(). Its admin/1234 account
		// is the one that startLoggedIn and the login tests use.
		gateway = new Gateway(0, "admin", "1234", Arrays.asList("a.mp3", "b.mp3", "c.mp3"));
		gateway.start();
		return gateway;
	}

	/** The launcher start: NetService, then the main screen, which opens the login. */
	protected SelrelioActivity start() {
		// NetService is built once per test, and a later start reuses it unless a test sets
		// service back to null.
		if (service == null) {
			service = Robolectric.buildService(NetService.class).create();
		}
		// setup takes the activity through create, start and resume, so its views and receivers
		// are live on return.
		main = Robolectric.buildActivity(SelrelioActivity.class).setup();
		opened.add(main);
		return main.get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once. Callers that need a later one must first discard the pending one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		// Building from the captured intent gives the new activity the extras it was started with.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Starts the app, and logs in to the gateway stand-in as admin. */
	protected SelrelioActivity startLoggedIn() throws Exception {
		startGateway();
		SelrelioActivity activity = start();
		LoginActivity login = follow(activity, LoginActivity.class);
		fillLogin(login, "admin", "1234", "" + gateway.getPort());
		click(login, R.id.login_btn);
		// Returns only once SocketConnectUtil.socketSingle turns true; otherwise waitFor fails
		// after 10 seconds.
		waitFor(() -> SocketConnectUtil.socketSingle);
		// The login's progress dialog is an AlertDialog too.
		ShadowAlertDialog.reset();
		return activity;
	}

	protected void fillLogin(LoginActivity login, String user, String pws, String port) {
		text(login, R.id.login_username, user);
		text(login, R.id.login_pws, pws);
		// The LAN address is always loopback. The port is passed as text so that tests can enter
		// values that are not valid ports.
		text(login, R.id.server_lan_addrs, "127.0.0.1");
		text(login, R.id.server_port, port);
	}

	/** Closes a screen as the system does after finish. */
	protected void close(Activity activity) {
		for (ActivityController<?> c : opened) {
			// Matches by identity and destroys every controller holding that activity.
			if (c.get() == activity) {
				c.pause().stop().destroy();
			}
		}
	}

	protected boolean registered(BroadcastReceiver receiver) {
		// Compares by identity against the receivers registered on the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == receiver);
	}

	protected void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		// Idling after the click runs whatever the click posted to the main looper.
		idle();
	}

	protected void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is on wall-clock time. Each pass runs the looper, tests the condition, then
		// sleeps 20 ms so that other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the gateway stand-in received a message that starts with the prefix. */
	protected String waitForSent(String prefix) throws InterruptedException {
		// A one-element array lets the lambda hand back the match, since it cannot assign a local
		// variable.
		String[] found = new String[1];
		waitFor(() -> {
			// The first message in received order that starts with the prefix is the one returned.
			for (String m : gateway.received) {
				if (m.startsWith(prefix)) {
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
