// Stand-in for a sports gateway (SG) with a treadmill behind it, on loopback; JDK only.
// Run from the project root: java stubs/machine/MachineServer.java [--bcast 127.255.255.255]
//        [--relay 0A:0B:0C:0D:0E:0F,...] [--announce 01:02:03:04:05:06]
// SG mode: answers the phone's UDP discovery (port 12346) for treadmill 01:02:03:04:05:06, listens for
// the phone's TCP session on 127.0.0.2:12346, sends keep-alives, allows user-start, acks commands and
// then streams program status and treadmill workout data computed from the elapsed time until the
// phone ends; then, as a gateway does, it adds the workout to the cloud stand-in with the account and
// password the phone sent (Login.php, Add_Cardiodata.php). --relay: treadmills reached through the
// cloud stand-in's relay instead (they poll its SG_relay.php, trusting stubs/cloud/truststore.jks).
// --announce MAC: a treadmill that announces itself by UDP and connects to the phone's TCP server
// instead of the SG (no SG may run then: the phone's server takes port 12346).
// Frames: 0x55 OP LEN payload CHK 0x90, CHK = (OP + LEN + payload) & 0xFF.
import java.io.*;
import java.net.*;
import java.net.http.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MachineServer {
	static final int PORT = 12346;
	static final String ip = "127.0.0.2", cloud = "https://127.0.0.1/SAWELLPlus/SG_relay.php";
	static final Set<String> macs = Set.of("01:02:03:04:05:06");
	static String bcast = "127.255.255.255", announceMac = null;
	static Set<String> relay = new HashSet<>();

	public static void main(String[] args) throws Exception {
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--bcast": bcast = args[i + 1]; break;
				case "--relay": relay = new HashSet<>(Arrays.asList(args[i + 1].toUpperCase().split(","))); break;
				case "--announce": announceMac = args[i + 1].toUpperCase(); break;
				default: throw new IllegalArgumentException(args[i]);
			}
		}
		if (bcast.equals("255.255.255.255")) throw new IllegalArgumentException("loopback only");
		DatagramSocket udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(bcast, PORT));
		udp.setBroadcast(true);
		if (announceMac != null) {
			announce(udp);
			return;
		}
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(ip, PORT));
		new Thread(() -> discovery(udp)).start();
		for (String sn : relay)
			new Thread(() -> relay(sn)).start();
		System.out.println("MachineServer ready: SG " + ip + ":" + PORT + " for " + macs + ", cloud relay for " + relay);
		while (true) {
			Socket s = server.accept();
			new Thread(() -> tcp(s, false)).start();
		}
	}

	// SG: a request is 55 21 L 00 02 MAC6 PORT2 phoneIP; the reply 55 21 L 01 PORT2 sgIP goes to phoneIP:12346
	static void discovery(DatagramSocket udp) {
		byte[] buf = new byte[512];
		try (DatagramSocket out = new DatagramSocket()) {
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] d = Arrays.copyOf(p.getData(), p.getLength());
				if (!valid(d) || (d[1] & 0xFF) != 0x21 || d[3] != 0 || d.length < 16) continue;
				String mac = mac(d, 5), phone = new String(d, 13, (d[2] & 0xFF) - 10, StandardCharsets.US_ASCII);
				if (!macs.contains(mac)) continue;
				byte[] reply = frame(0x21, concat(new byte[] {1, PORT >> 8, (byte) PORT}, ip.getBytes(StandardCharsets.US_ASCII)));
				out.send(new DatagramPacket(reply, reply.length, new InetSocketAddress(phone, PORT)));
				System.out.println("discovery: " + mac + " from " + phone);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Machine: broadcasts 55 10 L 00 00 MAC6 PORT2 IP until the phone answers 55 10 L 01 02 MAC6 PORT2 phoneIP
	static void announce(DatagramSocket udp) throws Exception {
		byte[] mac = new byte[6];
		String[] parts = announceMac.split(":");
		for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
		byte[] pkt = frame(0x10, concat(new byte[] {0, 0}, mac, new byte[] {PORT >> 8, (byte) PORT}, ip.getBytes(StandardCharsets.US_ASCII)));
		udp.setSoTimeout(1000);
		DatagramSocket out = new DatagramSocket();
		out.setBroadcast(true);
		System.out.println("MachineServer ready: machine " + announceMac + " announcing on " + bcast);
		String phone = null;
		byte[] buf = new byte[512];
		while (phone == null) {
			out.send(new DatagramPacket(pkt, pkt.length, new InetSocketAddress(bcast, PORT)));
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] d = Arrays.copyOf(p.getData(), p.getLength());
				if (valid(d) && (d[1] & 0xFF) == 0x10 && d[3] == 1 && d.length > 15)
					phone = new String(d, 13, (d[2] & 0xFF) - 10, StandardCharsets.US_ASCII);
			} catch (SocketTimeoutException e) {
				// announce again
			}
		}
		for (int i = 0; ; i++) {
			try {
				tcp(new Socket(phone, PORT), true);
				return;
			} catch (ConnectException e) {
				if (i == 20) throw e;
				Thread.sleep(500);
			}
		}
	}

	// TCP session: keep-alives every 3 s, one data frame a second, ends when the phone ends
	static void tcp(Socket socket, boolean direct) {
		ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
		try (socket; InputStream in = new BufferedInputStream(socket.getInputStream())) {
			OutputStream out = socket.getOutputStream();
			Session session = new Session(direct, 1, timer, f -> {
				synchronized (out) {
					try {
						out.write(f);
						out.flush();
					} catch (IOException e) {
						timer.shutdownNow();
					}
				}
			});
			int[] keepAlive = {0};
			timer.scheduleAtFixedRate(() -> session.out.accept(frame(0x11, (byte) keepAlive[0]++)), 0, 3, TimeUnit.SECONDS);
			for (byte[] d; (d = read(in)) != null; )
				if (!session.accept(d)) break;
		} catch (IOException e) {
			// phone went away
		}
		timer.shutdownNow();
	}

	// relayed sessions of one machine: POST {sn, data: frame for the phone or ""} -> {data: frame for it}
	static void relay(String sn) {
		ConcurrentLinkedQueue<byte[]> outbox = new ConcurrentLinkedQueue<>();
		ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
		Session session = new Session(true, 2, timer, outbox::add);
		try {
			HttpClient http = http();
			while (true) {
				byte[] f = outbox.poll();
				String body = "{\"sn\":\"" + sn + "\",\"data\":\"" + (f == null ? "" : Base64.getEncoder().encodeToString(f)) + "\"}";
				String data = "";
				try {
					String reply = http.send(HttpRequest.newBuilder(URI.create(cloud)).header("Content-Type", "application/json")
							.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
					int at = reply.indexOf("\"data\":\"");
					if (at >= 0) // base64 with JSON escapes of line breaks and slashes
						data = reply.substring(at + 8, reply.indexOf('"', at + 8)).replaceAll("\\\\u[0-9a-fA-F]{4}|\\\\[nr]", "").replace("\\/", "/");
				} catch (IOException e) {
					Thread.sleep(2000); // cloud stand-in not up
				}
				if (!data.isEmpty())
					session.accept(Base64.getMimeDecoder().decode(data));
				else if (f == null)
					Thread.sleep(300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// a client that trusts the cloud stand-in's certificate
	static HttpClient http() throws Exception {
		KeyStore trust = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("stubs/cloud/truststore.jks")) {
			trust.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		return HttpClient.newBuilder().sslContext(ssl).build();
	}

	// the machine side of one session, whatever carries the frames
	static class Session {
		final boolean direct;
		final int period;
		final ScheduledExecutorService timer;
		final Consumer<byte[]> out;
		int count, t, dist, cal, hrSum;
		long start;
		String account = "", password = "";
		ScheduledFuture<?> stream;

		Session(boolean direct, int period, ScheduledExecutorService timer, Consumer<byte[]> out) {
			this.direct = direct;
			this.period = period;
			this.timer = timer;
			this.out = out;
		}

		void send(int op, byte... payload) {
			out.accept(frame(op, payload));
		}

		// handles one frame from the phone; false once the phone has ended the session
		synchronized boolean accept(byte[] d) {
			if (!valid(d))
				return true;
			int op = d[1] & 0xFF;
			if (op == 0x24) { // user start with the machine's MAC: 00 allows
				boolean allow = direct || (d.length == 11 && macs.contains(mac(d, 3)));
				send(0x24, (byte) (allow ? 0 : 1));
			} else if (op == 0xE3 && d[2] > 0) { // command: ack with its non-zero number
				send(0xE3, d[3]);
				if (d[3] == 0x35 || d[3] == 0x36) { // account, password: 55 E3 L CMD DLEN DATA
					String text = new String(d, 5, d[4] & 0xFF, StandardCharsets.UTF_8);
					if (d[3] == 0x35) account = text; else password = text;
				}
				if (d[3] == 0x20 && stream == null) { // profile is the last command
					start = System.currentTimeMillis();
					count = t = dist = cal = hrSum = 0;
					send(0xE4, data(0x10, 1, 0, 0, 0, 0, 1, 0, 2, 0, 0, 0, 1));
					send(0xE4, data(0x26, 1, 1, 0, 30, 1));
					send(0xE4, status(1));
					stream = timer.scheduleAtFixedRate(this::workout, period, period, TimeUnit.SECONDS);
				}
			} else if (op == 0x25 && stream != null) { // user end: program ends, then the end is confirmed
				stream.cancel(false);
				stream = null;
				send(0xE4, status(3));
				send(0x25, (byte) 0);
				if (!direct && count > 0) { // the SG adds the last values streamed
					String result = String.format(Locale.ROOT, "{\"units\":0,\"outdoor\":0,\"Cardioinfo\":[{\"date\":\"%tF\",\"time\":\"%<tT\","
							+ "\"duration\":\"%02d:%02d:%02d\",\"distance\":%.2f,\"calories\":%d,\"g_energy\":0,\"m_energy\":0,"
							+ "\"speed\":8.0,\"avg_hr\":%d,\"workout\":\"01\",\"stroke\":0,\"spm\":0,\"floors\":0}]}",
							new Date(start), t / 3600, t / 60 % 60, t % 60, dist / 100.0, cal, hrSum / count);
					new Thread(() -> upload(account, password, result)).start();
				}
				return false;
			}
			return true;
		}

		// treadmill at 8.0 km/h and 1.0 % incline: count, minutes2, seconds, distance2 (1/100 km),
		// calories2, heart rate, speed2 (1/10 km/h), incline (1/10 %)
		synchronized void workout() {
			t = (int) ((System.currentTimeMillis() - start) / 1000);
			dist = t * 2 / 9;
			cal = t / 6;
			int hr = Math.min(150, 90 + t), speed = 80;
			hrSum += hr;
			send(0xE4, data(0x28, ++count & 0xFF, t / 60 >> 8, t / 60, t % 60, dist >> 8, dist, cal >> 8, cal, hr, speed >> 8, speed, 10));
		}

		static byte[] status(int status) {
			LocalDateTime n = LocalDateTime.now();
			return data(0x27, status, n.getYear() - 2000, n.getMonthValue(), n.getDayOfMonth(), n.getHour(), n.getMinute(), n.getSecond());
		}
	}

	// the SG's upload: log in with the phone's account, then add the workout
	static void upload(String account, String password, String result) {
		try {
			HttpClient http = http();
			String folder = cloud.substring(0, cloud.lastIndexOf('/') + 1);
			String login = "{\"account\":\"" + json(account) + "\",\"pw\":\"" + json(password) + "\",\"timezone\":\"+00\"}";
			HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(folder + "Login.php")).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(login)).build(), HttpResponse.BodyHandlers.ofString());
			String session = r.headers().firstValue("Set-Cookie").orElse("").split(";")[0];
			r = http.send(HttpRequest.newBuilder(URI.create(folder + "Add_Cardiodata.php")).header("Content-Type", "application/json")
					.header("Cookie", session).POST(HttpRequest.BodyPublishers.ofString(result)).build(), HttpResponse.BodyHandlers.ofString());
			System.out.println("SG upload for " + account + ": " + r.body());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	// device data payload: type, length, values
	static byte[] data(int type, int... values) {
		byte[] b = new byte[values.length + 2];
		b[0] = (byte) type;
		b[1] = (byte) values.length;
		for (int i = 0; i < values.length; i++) b[i + 2] = (byte) values[i];
		return b;
	}

	static byte[] read(InputStream in) throws IOException {
		int b;
		while ((b = in.read()) != 0x55) if (b < 0) return null;
		int op = in.read(), len = in.read();
		if (len < 0) return null;
		byte[] d = new byte[len + 5];
		d[0] = 0x55;
		d[1] = (byte) op;
		d[2] = (byte) len;
		int n = 3;
		while (n < d.length) {
			int r = in.read(d, n, d.length - n);
			if (r < 0) return null;
			n += r;
		}
		return d;
	}

	static byte[] frame(int op, byte... payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = 0x55;
		f[1] = (byte) op;
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		f[f.length - 2] = (byte) checksum(f);
		f[f.length - 1] = (byte) 0x90;
		return f;
	}

	static int checksum(byte[] f) {
		int sum = 0;
		for (int i = 1; i < f.length - 2; i++) sum += f[i] & 0xFF;
		return sum & 0xFF;
	}

	static boolean valid(byte[] d) {
		return d.length >= 5 && (d[0] & 0xFF) == 0x55 && d.length == (d[2] & 0xFF) + 5
				&& (d[d.length - 1] & 0xFF) == 0x90 && (d[d.length - 2] & 0xFF) == checksum(d);
	}

	static String mac(byte[] d, int at) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) sb.append(i == 0 ? "" : ":").append(String.format("%02X", d[at + i] & 0xFF));
		return sb.toString();
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts) b.writeBytes(p);
		return b.toByteArray();
	}
}
