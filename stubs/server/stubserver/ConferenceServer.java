/* Stand-in (stubs/) for the conference server the SDK talks to, which cannot be had here: the
 * manager REST API that ManagerClient calls (MAuth-signed) and the socket.io signaling that
 * SocketClient speaks (on netty-socketio), with rooms, users, streams, messages and recorders held
 * in memory. */
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ConferenceServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final String mHost;
    private final int mManagerPort;
    private final int mSocketPort;
    private final AtomicInteger mIds = new AtomicInteger();
    private final Map<String, Map<String, Object>> mServices = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mRooms = new LinkedHashMap<>();
    /** Token id -> {room, name, role}; a token is taken once. */
    private final Map<String, Map<String, Object>> mTokens = new HashMap<>();
    /** Socket session -> {id, name, role, room}. */
    private final Map<UUID, Map<String, Object>> mMembers = new HashMap<>();
    /** Stream id -> {id, from, room, video, audio}. */
    private final Map<String, Map<String, Object>> mStreams = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mRecorders = new HashMap<>();
    private HttpServer mManager;
    private SocketIOServer mSignaling;

    /** A server with one service, the one the app is configured with. */
    public ConferenceServer(String host, int managerPort, int socketPort, String serviceId, String serviceKey) {
        mHost = host;
        mManagerPort = managerPort;
        mSocketPort = socketPort;
        mServices.put(serviceId, entity(serviceId, "name", "peidu", "key", serviceKey));
    }

    /** A room under a given id, as the app's teachers have. */
    public synchronized void addRoom(String id, String name) {
        mRooms.put(id, entity(id, "name", name));
    }

    /** A stream already in a room, as another kind of client publishes it: video is false for audio only. */
    public synchronized void addStream(String room, String id, Object video) {
        mStreams.put(id, entity(null, "id", id, "from", "web", "room", room, "audio", true, "video", video));
    }

    private static Map<String, Object> entity(String id, Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (id != null) {
            map.put("_id", id);
        }
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public synchronized void start() throws IOException {
        mManager = HttpServer.create(new InetSocketAddress(mHost, mManagerPort), 0);
        mManager.createContext("/", this::handleManager);
        mManager.start();
        Configuration config = new Configuration();
        config.setHostname(mHost);
        config.setPort(mSocketPort);
        config.getSocketConfig().setReuseAddress(true);
        // Long polling only: a client offered the websocket upgrade may hold its first messages
        // while it pauses a poll that the server answers only at the next ping.
        config.setTransports(Transport.POLLING);
        mSignaling = new SocketIOServer(config);
        bindSignaling(mSignaling);
        mSignaling.start();
    }

    // ---- manager REST API ----

    private void handleManager(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> auth = parseAuth(exchange.getRequestHeaders().getFirst("Authorization"));
        int code = 200;
        String reply;
        synchronized (this) {
            if (!authorized(auth)) {
                code = 403;
                reply = "Unauthorized operation.";
            } else {
                String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
                reply = manage(exchange.getRequestMethod(), path, body, auth);
                if (reply == null) {
                    code = 404;
                    reply = "Not found";
                }
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseAuth(String header) {
        Map<String, String> auth = new HashMap<>();
        if (header != null && header.startsWith("MAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    auth.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return auth;
    }

    /** The signature is Base64(hex(HMAC-SHA256(key, "ts,cnonce[,username,role]"))). */
    private boolean authorized(Map<String, String> auth) {
        Map<String, Object> service = mServices.get(auth.get("mauth_serviceid"));
        if (service == null || auth.get("mauth_signature") == null) {
            return false;
        }
        String data = auth.get("mauth_timestamp") + "," + auth.get("mauth_cnonce");
        if (auth.containsKey("mauth_username")) {
            data += "," + auth.get("mauth_username") + "," + auth.get("mauth_role");
        }
        return sign(data, (String) service.get("key")).equals(auth.get("mauth_signature"));
    }

    static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private String manage(String method, String[] path, String body, Map<String, String> auth) throws IOException {
        String kind = path[0];
        String id = path.length > 1 ? path[1] : null;
        Map<String, Map<String, Object>> table = "rooms".equals(kind) ? mRooms : "services".equals(kind) ? mServices : null;
        if (table == null) {
            return null;
        }
        if (id == null) {
            if ("GET".equals(method)) {
                return JSON.writeValueAsString(table.values());
            }
            Map<String, Object> fields = JSON.readValue(body.isEmpty() ? "{}" : body, Map.class);
            String newId = kind.substring(0, 1) + mIds.incrementAndGet();
            table.put(newId, entity(newId, "name", fields.get("name"), "key", fields.get("key")));
            // A new room comes back whole; a new service as its id, which the client then fetches.
            return "rooms".equals(kind) ? JSON.writeValueAsString(table.get(newId)) : newId;
        }
        if (!table.containsKey(id)) {
            return null;
        }
        if (path.length == 2) {
            if ("DELETE".equals(method)) {
                table.remove(id);
                return "Deleted";
            }
            return JSON.writeValueAsString(table.get(id));
        }
        if ("rooms".equals(kind) && "users".equals(path[2])) {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> member : mMembers.values()) {
                if (id.equals(member.get("room"))) {
                    users.add(user(member));
                }
            }
            return JSON.writeValueAsString(users);
        }
        if ("rooms".equals(kind) && "tokens".equals(path[2]) && "POST".equals(method)) {
            String tokenId = "t" + mIds.incrementAndGet();
            String name = new String(Base64.getDecoder().decode(auth.getOrDefault("mauth_username", "")), StandardCharsets.UTF_8);
            mTokens.put(tokenId, entity(tokenId, "room", id, "name", name, "role", auth.getOrDefault("mauth_role", "")));
            String token = JSON.writeValueAsString(entity(null, "host", mHost + ":" + mSocketPort, "secure", false,
                    "tokenId", tokenId, "signature", sign(tokenId, (String) mServices.get(auth.get("mauth_serviceid")).get("key"))));
            return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    // ---- socket.io signaling ----

    private static Map<String, Object> user(Map<String, Object> member) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", member.get("id"));
        user.put("name", member.get("name"));
        user.put("role", member.get("role"));
        return user;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    /** Sends the event to the other members of the client's room. */
    private void toOthers(SocketIOClient client, String event, Object data) {
        Map<String, Object> me = mMembers.get(client.getSessionId());
        for (SocketIOClient other : mSignaling.getAllClients()) {
            Map<String, Object> member = mMembers.get(other.getSessionId());
            if (other != client && member != null && member.get("room").equals(me.get("room"))) {
                other.sendEvent(event, data);
            }
        }
    }

    /**
     * The answer holds only an audio and a video media line, each copied in when the offer has
     * one, and has no ICE credentials, DTLS fingerprint or candidates. A WebRTC answer from a real
     * media server carries all of these.
     */
    private static String answer(String offer, String streamId) throws IOException {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (streamId != null) {
            sdp.append("a=msid:").append(streamId).append("\r\n");
        }
        if (offer.contains("m=audio")) {
            sdp.append("m=audio 9 RTP/SAVPF 111\r\na=mid:audio\r\n");
        }
        if (offer.contains("m=video")) {
            sdp.append("m=video 9 RTP/SAVPF 100\r\na=mid:video\r\n");
        }
        return JSON.writeValueAsString(entity(null, "messageType", "ANSWER", "sdp", sdp.toString()));
    }

    @SuppressWarnings("unchecked")
    private void bindSignaling(SocketIOServer server) {
        server.addEventListener("token", Map.class, (client, data, ack) -> {
            synchronized (this) {
                Map<String, Object> token = mTokens.remove(String.valueOf(data.get("tokenId")));
                if (token == null || !mRooms.containsKey(token.get("room"))) {
                    ack.sendAckData("error", "Invalid token");
                    return;
                }
                String room = (String) token.get("room");
                Map<String, Object> member = entity(null, "id", client.getSessionId().toString(), "name", token.get("name"),
                        "role", token.get("role"), "room", room);
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> other : mMembers.values()) {
                    if (room.equals(other.get("room"))) {
                        users.add(user(other));
                    }
                }
                users.add(user(member));
                List<Object> streams = new ArrayList<>();
                for (Map<String, Object> stream : mStreams.values()) {
                    if (room.equals(stream.get("room")) && !stream.containsKey("published")) {
                        streams.add(stream);
                    }
                }
                mMembers.put(client.getSessionId(), member);
                ack.sendAckData("success", entity(room, "id", room, "p2p", false, "streams", streams, "users", users));
                toOthers(client, "onUserJoin", one("user", user(member)));
            }
        });
        server.addMultiTypeEventListener("publish", (client, args, ack) -> {
            synchronized (this) {
                Map<String, Object> options = (Map<String, Object>) args.get(0);
                Map<String, Object> me = mMembers.get(client.getSessionId());
                if ("offer".equals(options.get("state"))) {
                    String streamId = "s" + mIds.incrementAndGet();
                    mStreams.put(streamId, entity(null, "id", streamId, "from", me.get("id"), "room", me.get("room"),
                            "audio", true, "video", one("device", "camera"), "published", false));
                    ack.sendAckData(answer(args.get(1).toString(), null), streamId);
                } else if (mStreams.containsKey(String.valueOf(options.get("streamId")))) {
                    Map<String, Object> stream = mStreams.get(String.valueOf(options.get("streamId")));
                    stream.remove("published");
                    toOthers(client, "onAddStream", stream);
                }
            }
        }, Object.class, Object.class);
        server.addEventListener("unpublish", String.class, (client, streamId, ack) -> {
            synchronized (this) {
                boolean known = mStreams.remove(streamId) != null;
                if (known) {
                    toOthers(client, "onRemoveStream", one("id", streamId));
                }
                ack.sendAckData(known ? "success" : "error");
            }
        });
        server.addMultiTypeEventListener("subscribe", (client, args, ack) -> {
            synchronized (this) {
                Map<String, Object> options = (Map<String, Object>) args.get(0);
                String streamId = String.valueOf(options.get("streamId"));
                if (!mStreams.containsKey(streamId)) {
                    ack.sendAckData("error");
                    return;
                }
                ack.sendAckData(answer(args.get(1).toString(), streamId));
            }
        }, Object.class, Object.class);
        server.addEventListener("unsubscribe", String.class, (client, streamId, ack) -> {
        });
        server.addEventListener("customMessage", Map.class, (client, data, ack) -> {
            synchronized (this) {
                Map<String, Object> me = mMembers.get(client.getSessionId());
                if ("control".equals(data.get("type"))) {
                    Map<String, Object> payload = (Map<String, Object>) data.get("payload");
                    boolean known = mStreams.containsKey(String.valueOf(payload.get("streamId")));
                    ack.sendAckData(known ? "success" : "error", known ? "" : "Invalid stream");
                    return;
                }
                Object receiver = data.get("receiver");
                Map<String, Object> message = entity(null, "from", me.get("id"), "data", data.get("data"));
                for (SocketIOClient other : mSignaling.getAllClients()) {
                    Map<String, Object> member = mMembers.get(other.getSessionId());
                    if (other == client || member == null || !member.get("room").equals(me.get("room"))) {
                        continue;
                    }
                    if ("all".equals(receiver) || member.get("id").equals(receiver)) {
                        other.sendEvent("onCustomMessage", message);
                    }
                }
                ack.sendAckData("success");
            }
        });
        server.addEventListener("startRecorder", Map.class, (client, data, ack) -> {
            synchronized (this) {
                String id = data.containsKey("recorderId") ? String.valueOf(data.get("recorderId")) : "r" + mIds.incrementAndGet();
                // No recording is made. The recorder is only an entry whose path names a file that
                // is never written, while a real conference server writes the recorded media
                // there.
                mRecorders.put(id, entity(null, "host", mHost, "path", "/recordings/" + id + ".mkv", "recorderId", id));
                ack.sendAckData("success", mRecorders.get(id));
            }
        });
        server.addEventListener("stopRecorder", Map.class, (client, data, ack) -> {
            synchronized (this) {
                Map<String, Object> recorder = mRecorders.remove(String.valueOf(data.get("recorderId")));
                if (recorder == null) {
                    ack.sendAckData("error", "Invalid recorder id");
                } else {
                    ack.sendAckData("success", recorder);
                }
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (this) {
                Map<String, Object> me = mMembers.get(client.getSessionId());
                if (me == null) {
                    return;
                }
                for (Map<String, Object> stream : new ArrayList<>(mStreams.values())) {
                    if (me.get("id").equals(stream.get("from"))) {
                        mStreams.remove(stream.get("id"));
                        toOthers(client, "onRemoveStream", one("id", stream.get("id")));
                    }
                }
                toOthers(client, "onUserLeave", one("user", user(me)));
                mMembers.remove(client.getSessionId());
            }
        });
    }
}
