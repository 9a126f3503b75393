/*
 * Stand-in for the home gateway (a device this project cannot have). It answers the app's TCP
 * messages from the state it keeps (device states, indoor and outdoor zones, the push binding, the
 * song list and play state), logs each change, reports a device's new state to every connected
 * app after the OK to the command that changed it, sends every line typed on its standard input to
 * the connected apps as it is (an alarm, for instance), and serves GET /cgi-bin/getMusic.cgi on
 * port 8088.
 *
 * Start: java stubs/gateway/stub/gateway/Gateway.java PORT USER PASSWORD [SONG.mp3,SONG.mp3,...
 * [LIMITED_USER LIMITED_PASSWORD]]; the second user logs in with limited rights.
 */
package stub.gateway;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Gateway {
	public static final int MUSIC_PORT = 8088;

	final String user, password;
	final ServerSocket server;
	HttpServer http;
	final List<OutputStream> clients = new CopyOnWriteArrayList<OutputStream>();
	final ScheduledExecutorService delays = Executors.newSingleThreadScheduledExecutor();

	/** Device id to state, zone name (INDOOR, OUTDOOR) to 1 armed or 2 disarmed. */
	public final Map<Integer, Integer> devices = new TreeMap<Integer, Integer>();
	public final Map<String, Integer> zones = new TreeMap<String, Integer>();
	public final List<String> songs;
	public String channelId = null, pushUserId = null;
	/** A second user, with limited rights, or null for none. */
	public String limitedUser = null, limitedPassword = null;
	public String playing = "", playState = "stopped";
	public int playMode = 2, volume = 50;
	public boolean muted = false;
	/** Every message received, in order, each once its replies are sent. */
	public final List<String> received = new CopyOnWriteArrayList<String>();

	public Gateway(int port, String user, String password, List<String> songs) throws IOException {
		this.user = user;
		this.password = password;
		this.songs = new ArrayList<String>(songs);
		zones.put("INDOOR", 2);
		zones.put("OUTDOOR", 2);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), MUSIC_PORT), 0);
		http.createContext("/cgi-bin/getMusic.cgi", exchange -> {
			StringBuilder json = new StringBuilder("{\"music\":[");
			for (int i = 0; i < songs.size(); i++) {
				json.append(i > 0 ? "," : "").append("{\"name\":\"").append(songs.get(i)).append("\"}");
			}
			byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		accept.setDaemon(true);
		accept.start();
		log("listening on " + getPort() + ", music on " + MUSIC_PORT);
	}

	public void stop() throws IOException {
		server.close();
		if (http != null) {
			http.stop(0);
		}
		delays.shutdownNow();
	}

	/** Sends a line to every connected app as it is. */
	public void sendAll(String line) {
		for (OutputStream out : clients) {
			send(out, line);
		}
	}

	void serve(Socket s) {
		try (Socket socket = s) {
			OutputStream out = socket.getOutputStream();
			clients.add(out);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				msg.write(b);
				if (b == '#') {
					String m = new String(msg.toByteArray(), StandardCharsets.UTF_8).trim();
					msg.reset();
					for (String reply : answer(m, out)) {
						send(out, reply);
					}
					// Recorded once answered, so a line sent after a message is seen follows its replies.
					received.add(m);
				}
			}
			clients.remove(out);
		} catch (IOException e) {
			log("connection closed: " + e.getMessage());
		}
	}

	void send(OutputStream out, String reply) {
		try {
			synchronized (out) {
				out.write(reply.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			clients.remove(out);
		}
	}

	/** The replies to one message from the app that writes to out, in order. */
	synchronized List<String> answer(String m, OutputStream out) {
		String[] p = m.replace("#", "").split("\\*", -1);
		String ok = "*JOYRILL*OK#";
		if (m.startsWith("*SELRELIO*ACCESS*") && p.length > 4) {
			if (p[3].equals(user) && p[4].equals(password)) {
				log("login " + p[3]);
				return Arrays.asList("*JOYRILL*ADMIN#");
			}
			if (p[3].equals(limitedUser) && p[4].equals(limitedPassword)) {
				log("login " + p[3] + " (limited)");
				return Arrays.asList("*JOYRILL*LIMIT#");
			}
			log("login refused for " + p[3]);
			return Arrays.asList("*SELRELIO*PASSWD ERROR#");
		}
		if (m.startsWith("*JOYRILL*STATE*")) {
			StringBuilder states = new StringBuilder("*JOYRILL*STATE*");
			for (Map.Entry<Integer, Integer> e : devices.entrySet()) {
				states.append(e.getKey()).append(':').append(e.getValue()).append(';');
			}
			return Arrays.asList(states.append('#').toString());
		}
		if (m.startsWith("*SELRELIO*COMMAND*") && p.length > 5) {
			int device = Integer.parseInt(p[4]);
			int value = Integer.parseInt(p[5]);
			log("device " + device + " (type " + p[3] + ") = " + value);
			Integer before = devices.put(device, value);
			send(out, ok);
			// A device that changed reports its new state to every app, after the OK.
			if (!Integer.valueOf(value).equals(before)) {
				sendAll("*JOYRILL*STATE*" + device + ":" + value + ";#");
			}
			return new ArrayList<String>();
		}
		if (m.startsWith("*SELRELIO*SECURITY*CHECK*")) {
			return Arrays.asList("*SELRELIO*SECURITY*CHECK*INDOOR:" + zones.get("INDOOR") + ";OUTDOOR:"
					+ zones.get("OUTDOOR") + "#");
		}
		if (m.startsWith("*JOYRILL*SECURITY*") && p.length > 6) {
			String zone = p[3];
			int action = Integer.parseInt(p[4]);
			int minutes = p[5].equals("1") ? Integer.parseInt(p[6]) : 0;
			delays.schedule(() -> {
				synchronized (this) {
					zones.put(zone, action);
					log(zone + (action == 1 ? " armed" : " disarmed"));
				}
			}, minutes, TimeUnit.MINUTES);
			return Arrays.asList(ok);
		}
		if (m.startsWith("*JOYRILL*CONFIG*TIME*GET*")) {
			return Arrays.asList("*JOYRILL*" + new SimpleDateFormat("yyyy/MM/dd:HH/mm/ss").format(new Date()) + "#");
		}
		if (m.startsWith("*JOYRILL*USERID*GET*")) {
			return Arrays.asList("*JOYRILL*USERID*" + user + "#");
		}
		if (m.startsWith("*SELRELIO*PUSH*ANDROID*") && p.length > 5) {
			if (p[4].equals("BINDING")) {
				channelId = p[5];
				pushUserId = p[6];
				log("push bound to channel " + channelId + ", user " + pushUserId);
				return Arrays.asList("*SELRELIO*PUSH*ANDROID*BINDING*YES*CRC#");
			}
			if (p[4].equals("UNBIND")) {
				channelId = pushUserId = null;
				log("push unbound");
				return Arrays.asList("*SELRELIO*PUSH*ANDROID*UNBIND*YES*CRC#");
			}
			if (p[4].equals("CHECK")) {
				boolean bound = pushUserId != null && pushUserId.equals(p[5]);
				return Arrays.asList(bound ? "*SELRELIO*PUSH*ANDROID*TOKEN*YES*CRC#" : "*SELRELIO*PUSH*ANDROID*TOKEN*NO*CRC#");
			}
		}
		if (m.startsWith("*JOYRILL*MP3*") && p.length > 3) {
			music(p);
			return Arrays.asList(ok);
		}
		log("unknown message " + m);
		return new ArrayList<String>();
	}

	void music(String[] p) {
		int at = songs.indexOf(playing);
		switch (p[3]) {
		case "PLAY":
			playing = p[4];
			playMode = Integer.parseInt(p[5].trim());
			playState = "playing";
			break;
		case "PAUSE":
			playState = playState.equals("playing") ? "paused" : "playing";
			break;
		case "STOP":
			playState = "stopped";
			break;
		case "NEXT":
		case "PREV":
			if (!songs.isEmpty()) {
				at = (at + (p[3].equals("NEXT") ? 1 : songs.size() - 1)) % songs.size();
				playing = songs.get(at);
			}
			break;
		case "MODE":
			playMode = Integer.parseInt(p[4]);
			break;
		case "VOLUME":
		case "MUTE":
			String[] v = p[4].split(" ");
			volume = Integer.parseInt(v[0]);
			muted = v.length > 1 && v[1].equals("0");
			break;
		}
		log("music " + playState + " " + playing + ", mode " + playMode + ", volume " + volume + (muted ? " muted" : ""));
	}

	void log(String line) {
		System.out.println("[gateway] " + line);
	}

	public static void main(String[] args) throws Exception {
		List<String> songs = args.length > 3 ? Arrays.asList(args[3].split(",")) : Arrays.asList("a.mp3", "b.mp3", "c.mp3");
		Gateway gateway = new Gateway(Integer.parseInt(args[0]), args[1], args[2], songs);
		if (args.length > 5) {
			gateway.limitedUser = args[4];
			gateway.limitedPassword = args[5];
		}
		gateway.start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = stdin.readLine()) != null) {
			if (!line.isEmpty()) {
				gateway.sendAll(line);
				gateway.log("sent " + line);
			}
		}
		Thread.currentThread().join();
	}
}
