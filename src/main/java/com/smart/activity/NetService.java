package com.smart.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selrelio.l.Commdata;
import com.selrelio.tool.SocketConnectUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one TCP connection to the home gateway. Screens ask it through the broadcast
 * "com.smart.smarthome.service" (cmdid 10 connect to hostaddrs:hostport, 11 write sendcmd, 99 mark
 * the login done); it answers with "com.smart.smarthome.activity", cmdid 10 and netstate 1
 * (connected), -1 (connect failed or connection lost) or 3 with one reply, "#" included, in
 * cmdbackstr.
 */
public class NetService extends Service {
	static final String TAG = "NetService";
	static final int CONNECT_TIMEOUT = 5000;

	/** Connects and writes in order, off the main thread. */
	final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Volatile: the reader thread compares against it while the worker replaces it.
	 */
	volatile Socket socket = null;

	BroadcastReceiver bcr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast already on its way when the service stopped is dropped.
			if (worker.isShutdown()) {
				return;
			}
			final String sendcmd = intent.getStringExtra("sendcmd");
			switch (intent.getIntExtra("cmdid", 0)) {
			case 10:
				final String host = intent.getStringExtra("hostaddrs");
				final int port = intent.getIntExtra("hostport", 0);
				worker.execute(new Runnable() {
					public void run() {
						connect(host, port);
					}
				});
				break;
			case 11:
				worker.execute(new Runnable() {
					public void run() {
						write(sendcmd);
					}
				});
				break;
			case 99:
				// Any other value, a missing one included, marks the login not done.
				SocketConnectUtil.socketSingle = "1".equals(sendcmd);
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("com.smart.smarthome.service");
		// The export flag exists from API 33; not exported, only this app's broadcasts reach the
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bcr, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bcr, filter);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(bcr);
		worker.shutdownNow();
		// Closing ends the reader's blocking read; socket is null by then, so that reader reports
		// nothing.
		close();
		// The connection is down; a later login in the same process must connect again.
		Commdata.netconned_flag = false;
		super.onDestroy();
	}

	void connect(String host, int port) {
		// Each connect replaces any earlier socket, even when the new attempt fails.
		close();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		} catch (Exception e) {
			Log.e(TAG, "connect " + host + ":" + port + " " + e);
			reply(-1, null);
			return;
		}
		// Published only on success; after a failure socket stays null and a write is only logged.
		socket = s;
		reply(1, null);
		final Socket reading = s;
		// One reader thread per socket, outside the worker, so a blocked read never holds up
		// writes.
		new Thread(new Runnable() {
			public void run() {
				read(reading);
			}
		}).start();
	}

	void write(String cmd) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(cmd.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "write " + cmd + " " + e);
		}
	}

	/** Sends each reply up to and with its "#"; a closed connection is reported as netstate -1. */
	void read(Socket s) {
		// Bytes after the last "#" are never sent when the connection ends.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			InputStream in = s.getInputStream();
			int b;
			while ((b = in.read()) != -1) {
				reply.write(b);
				if (b == '#') {
					reply(3, new String(reply.toByteArray(), StandardCharsets.UTF_8));
					reply.reset();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + e);
		}
		// A socket this service dropped for a newer one is not reported.
		if (s == socket) {
			reply(-1, null);
		}
	}

	void reply(int netstate, String cmdbackstr) {
		Intent intent = new Intent("com.smart.smarthome.activity");
		intent.putExtra("cmdid", 10);
		intent.putExtra("netstate", netstate);
		if (cmdbackstr != null) {
			intent.putExtra("cmdbackstr", cmdbackstr);
		}
		sendBroadcast(intent);
	}

	void close() {
		Socket s = socket;
		// Cleared before closing, so this socket's reader no longer matches it and stays quiet.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
