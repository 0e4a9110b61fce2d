package pushserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the push server (README, Stand-ins): speaks the push client's dialect of MQTT as
 * its encoders and decoders in com/airpush/mqtt/codec write and read it. CONNECT has no protocol
 * name (flags, keepalive, client id); SUBSCRIBE and UNSUBSCRIBE carry a packet id and topics;
 * PUBLISH goes out at QoS 0 as topic + payload; a client's own PUBLISH is passed on. It keeps
 * each client's topics and delivers a message published to a topic to every client subscribed to
 * it. A subscribed topic that is the client's JSON text also takes messages published to
 * "AppName/AppValue" of that text.
 * Run: java pushserver.PushServer [port] (default 1883), then type lines "topic message".
 */
public class PushServer {
	private static final Pattern APP_NAME = Pattern.compile("\"AppName\":\"([^\"]*)\"");
	private static final Pattern APP_VALUE = Pattern.compile("\"AppValue\":\"([^\"]*)\"");

	private final ServerSocket serverSocket;
	private final Map<String, Set<String>> topics = new ConcurrentHashMap<>();
	private final Map<String, OutputStream> sessions = new ConcurrentHashMap<>();
	private final List<String> log = new ArrayList<>();

	public PushServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "push-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 1883);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			int space = line.indexOf(' ');
			if (space > 0) {
				System.out.println("delivered to " + server.publish(line.substring(0, space), line.substring(space + 1).getBytes(StandardCharsets.UTF_8)));
			}
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		for (OutputStream out : sessions.values()) {
			out.close();
		}
	}

	/** The topics a client holds now (empty when it holds none). */
	public Set<String> topics(String clientId) {
		Set<String> set = topics.get(clientId);
		return set == null ? Set.of() : set;
	}

	/** Lines logged so far, e.g. "CONNECT <client id>". */
	public synchronized List<String> log() {
		return new ArrayList<>(log);
	}

	private synchronized void log(String line) {
		log.add(line);
		System.out.println("[push-server] " + line);
	}

	private static boolean matches(String subscribed, String topic) {
		if (subscribed.equals(topic)) {
			return true;
		}
		Matcher name = APP_NAME.matcher(subscribed);
		Matcher value = APP_VALUE.matcher(subscribed);
		return name.find() && value.find() && topic.equals(name.group(1) + "/" + value.group(1));
	}

	/** Sends the message to each client subscribed to the topic; returns how many got it. */
	public int publish(String topic, byte[] payload) {
		int delivered = 0;
		for (Map.Entry<String, Set<String>> entry : topics.entrySet()) {
			OutputStream out = sessions.get(entry.getKey());
			if (out == null || entry.getValue().stream().noneMatch(t -> matches(t, topic))) {
				continue;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeString(body, topic);
			body.writeBytes(payload);
			try {
				send(out, 0x30, body.toByteArray());
				delivered++;
			} catch (IOException e) {
				log("PUBLISH to " + entry.getKey() + " failed: " + e);
			}
		}
		log("PUBLISH " + topic + " -> " + delivered);
		return delivered;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread session = new Thread(() -> serve(socket), "push-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		String clientId = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			for (int header; (header = in.read()) != -1;) {
				byte[] body = new byte[readLength(in)];
				in.readFully(body);
				DataInputStream packet = new DataInputStream(new java.io.ByteArrayInputStream(body));
				switch (header >> 4) {
				case 1: { // CONNECT: flags, keepalive, client id; a clean session drops the old topics
					int flags = packet.readUnsignedByte();
					packet.readUnsignedShort();
					clientId = packet.readUTF();
					if ((flags & 0x02) != 0) {
						topics.remove(clientId);
					}
					topics.computeIfAbsent(clientId, k -> new CopyOnWriteArraySet<>());
					sessions.put(clientId, out);
					log("CONNECT " + clientId);
					send(out, 0x20, new byte[] {0, 0});
					break;
				}
				case 8: { // SUBSCRIBE: id, then topic + QoS for each
					int id = packet.readUnsignedShort();
					ByteArrayOutputStream granted = new ByteArrayOutputStream();
					granted.write(id >> 8);
					granted.write(id);
					while (packet.available() > 0) {
						String topic = packet.readUTF();
						packet.readUnsignedByte();
						topics.get(clientId).add(topic);
						log("SUBSCRIBE " + clientId + " " + topic);
						granted.write(0);
					}
					send(out, 0x90, granted.toByteArray());
					break;
				}
				case 10: { // UNSUBSCRIBE: id, then topics
					int id = packet.readUnsignedShort();
					while (packet.available() > 0) {
						String topic = packet.readUTF();
						topics.get(clientId).remove(topic);
						log("UNSUBSCRIBE " + clientId + " " + topic);
					}
					send(out, 0xb0, new byte[] {(byte) (id >> 8), (byte) id});
					break;
				}
				case 3: { // PUBLISH from a client: topic, id above QoS 0, payload; passed on to the subscribers
					String topic = packet.readUTF();
					int qos = (header >> 1) & 3;
					int id = qos > 0 ? packet.readUnsignedShort() : 0;
					publish(topic, packet.readAllBytes());
					if (qos == 1) {
						send(out, 0x40, new byte[] {(byte) (id >> 8), (byte) id});
					}
					break;
				}
				case 12: // PINGREQ
					log("PINGREQ " + clientId);
					send(out, 0xd0, new byte[0]);
					break;
				case 14: // DISCONNECT
					return;
				default:
					log("ignored packet type " + (header >> 4));
				}
			}
		} catch (IOException e) {
			log("session " + clientId + " ended: " + e);
		} finally {
			if (clientId != null) {
				sessions.remove(clientId);
				log("CLOSED " + clientId);
			}
		}
	}

	private static int readLength(DataInputStream in) throws IOException {
		int length = 0;
		int multiplier = 1;
		int digit;
		do {
			digit = in.readUnsignedByte();
			length += (digit & 0x7f) * multiplier;
			multiplier *= 128;
		} while ((digit & 0x80) != 0);
		return length;
	}

	private static void writeString(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length >> 8);
		out.write(bytes.length);
		out.writeBytes(bytes);
	}

	private static void send(OutputStream out, int header, byte[] body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		packet.write(header);
		int length = body.length;
		do {
			int digit = length % 128;
			length /= 128;
			packet.write(length > 0 ? digit | 0x80 : digit);
		} while (length > 0);
		packet.writeBytes(body);
		synchronized (out) {
			out.write(packet.toByteArray());
			out.flush();
		}
	}
}
