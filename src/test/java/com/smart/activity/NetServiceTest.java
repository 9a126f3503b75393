/*
 * Talks to NetService only by broadcasts: commands go out with action com.smart.smarthome.service
 * and a cmdid, and replies come back on com.smart.smarthome.activity, which listen collects into
 * replies before every test. A cmdid 10 command carries host and port, and its reply's netstate
 * gives the outcome, 1 after connecting and -1 for a closed port in these tests. Replies with
 * netstate 3 carry text from the gateway in cmdbackstr.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrelio.l.SysUtil;
import com.selrelio.tool.SocketConnectUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetServiceTest extends AppHarness {
	/**
	 * Copy-on-write because the receiver adds intents while waitFor lambdas iterate over the list.
	 */
	final List<Intent> replies = new CopyOnWriteArrayList<Intent>();

	@Before
	public void listen() {
		start();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("com.smart.smarthome.activity"));
	}

	void connect(int port) {
		Intent intent = new Intent("com.smart.smarthome.service");
		intent.putExtra("cmdid", 10);
		intent.putExtra("hostaddrs", "127.0.0.1");
		intent.putExtra("hostport", port);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	Intent waitForState(int netstate) throws InterruptedException {
		// A one-element array lets the lambda hand back the matched intent, since it can only
		// capture effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i : replies) {
				if (i.getIntExtra("cmdid", 0) == 10 && i.getIntExtra("netstate", 0) == netstate) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void connectsSendsAndPassesEachReplyBack() throws Exception {
		startGateway();
		connect(gateway.getPort());
		waitForState(1);

		// The gateway answers the command with OK and then the device's new state, both at once.
		SysUtil.sendBC(11, "*SELRELIO*COMMAND*11*1*255*CRC#");
		List<String> texts = new CopyOnWriteArrayList<String>();
		// Rebuilds texts from all replies on each poll, keeping arrival order so the asserts below
		// can compare the positions of OK and STATE.
		waitFor(() -> {
			texts.clear();
			for (Intent i : replies) {
				if (i.getIntExtra("netstate", 0) == 3) {
					texts.add(i.getStringExtra("cmdbackstr"));
				}
			}
			return texts.contains("*JOYRILL*STATE*1:255;#");
		});
		assertTrue(texts.indexOf("*JOYRILL*OK#") >= 0);
		assertTrue(texts.indexOf("*JOYRILL*OK#") < texts.indexOf("*JOYRILL*STATE*1:255;#"));
		assertTrue(gateway.received.contains("*SELRELIO*COMMAND*11*1*255*CRC#"));
	}

	@Test
	public void aClosedPortGivesNetstateMinusOne() throws Exception {
		int port;
		// Port 0 gets a free port; closing the socket at once leaves a port with nothing
		// listening.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		connect(port);
		waitForState(-1);
	}

	@Test
	public void cmdid99MarksTheLoginDone() throws Exception {
		SysUtil.sendBC(99, "1");
		idle();
		// After idle has let the cmdid 99 broadcast be handled, the static socketSingle flag is
		// set.
		assertTrue(SocketConnectUtil.socketSingle);
	}
}
