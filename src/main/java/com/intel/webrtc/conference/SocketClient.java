/*
 * Connects a conference client to a Socket.IO signaling server and turns server events into room
 * updates and observer callbacks. connectToRoom parses a JSON token into a URL. A background
 * thread with its own Looper then creates the socket, binds the listeners and connects. On
 * "connect" the token is emitted, and the reply seeds the room's users and streams. Later events
 * update the room and a table of per-stream flags keyed by stream id, which getStreamAttribute
 * reads; joins, leaves, stream additions and messages reach observers on new threads, while
 * removals and disconnects are delivered on the event's own thread.
 */
package com.intel.webrtc.conference;

import android.os.Looper;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.intel.webrtc.base.RemoteCameraStream;
import com.intel.webrtc.base.RemoteScreenStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.conference.ConferenceClient.ConferenceClientObserver;

import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocketClient {    
    private static final String TAG = "WooGeen-SocketClient";
    public static final String PUBLISH = "publish";
    public static final String UNPUBLISH = "unpublish";
    public static final String STARTRECORDER = "startRecorder";
    public static final String STOPRECORDER = "stopRecorder";
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String SENDDATA = "customMessage";
    /**
     * A copy-on-write list lets observers be added or removed while a listener is iterating,
     * because each iterator walks a snapshot taken when it was created.
     */
    private List<ConferenceClientObserver> observers = new CopyOnWriteArrayList<>();
    private ConferenceClient room;
    /**
     * Assigned on the socket thread once IO.socket succeeds, and set back to null by disconnect;
     * each sendMsg overload checks it before emitting.
     */
    private Socket socketClient;
    /**
     * The socket thread's Looper, kept so that disconnect can quit it and let that thread finish.
     */
    private Looper looper;
    /**
     * Parsed token kept from connectToRoom so that connectedCallback can send it to the server
     * each time the connect event fires.
     */
    private JSONObject jsonToken;
    
    SocketClient(ConferenceClient room){
        this.room = room;
    }
    
    /**
     * Must run after the socket exists and before connect(), so that no event arrives before its
     * listener is registered; each server event name maps to one listener below.
     */
    private void bindCallbacks(){            
        socketClient.on("onAddStream", addStreamCallback)
        .on("onRemoveStream", removeStreamCallback)
        .on("onUserJoin", clientJoinCallback)
        .on("onUserLeave", clientLeaveCallback)
        .on("onCustomMessage", messageCallback)
        .on("disconnect", disconnectedCallback)
        .on("connect_error", connectionErrorCallback)
        .on("connect", connectedCallback)
        .on("error", errorCallback);
    }
    
    /**
     * The stream table is cleared first so flags for old streams are not carried into a later
     * connection; the room is told before any observer.
     */
    private Emitter.Listener disconnectedCallback = new Emitter.Listener() {
        @Override 
        public void call(Object... os) {
            Log.d(TAG, "onDisconnect");
            remoteStreamHashtable.clear();
            room.onRoomDisconnect();
            Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
            while (itr.hasNext()){
                ConferenceClientObserver observer = itr.next();
                observer.onServerDisconnected();
            }
        }
    };
    
    private Emitter.Listener connectionErrorCallback = new Emitter.Listener() {
        @Override
        public void call(Object... os) {
            // Uses the first event argument's text as the failure reason.
            String reason = os[0].toString();
            Log.e(TAG, "Socket.IO is not connected:" + reason);
            room.onRoomConnectFailed(new WoogeenException("Socket.IO connected failed: "+reason));
        }
    };
    
    private Emitter.Listener connectedCallback = new Emitter.Listener() {
        @Override
        public void call(Object... os) {
            Log.d(TAG, "onConnection sucessfully");
            // The server's acknowledgement carries a response code first, then either the room
            // description on "success" or a string describing the failure.
            socketClient.emit("token", jsonToken, new Ack(){
                @Override
                public void call(Object... os) {
                    try {
                        Log.d(TAG, "args:"+os[0].toString());
                        String responseCode = (String)os[0];
                        if (responseCode.equals("success")){
                            JSONObject room = (JSONObject) os[1];
                            JSONArray streamJson = room.getJSONArray("streams");
                            JSONArray userJson = room.getJSONArray("users");

                            // Users are added before the P2P check, so they are already in the
                            // room when a P2P room is rejected.
                            for (int i=0; i<userJson.length(); i++){
                                User inRoomUser = new User(userJson.getJSONObject(i));
                                SocketClient.this.room.addUser(inRoomUser);
                            }
                            
                            // A P2P room is reported to the room as a connection failure and then
                            // left.
                            boolean isP2P = room.getBoolean("p2p");
                            if (isP2P){
                                SocketClient.this.room.onRoomConnectFailed(new WoogeenException("P2P room is not supported."));
                                SocketClient.this.room.leave(null);
                            }else{
                                // The state change and onRoomConnected happen before any stream is
                                // added, so observers learn of the connection before any
                                // onStreamAdded call.
                                SocketClient.this.room.changeState(ConferenceClient.RoomState.CONNECTED);
                                SocketClient.this.room.onRoomConnected();
                                for(int i=0;i<streamJson.length();i++) {
                                    String streamId = ((JSONObject)streamJson.get(i)).getString("id");
                                    JSONObject streamObj = streamJson.getJSONObject(i);
                                    
                                    boolean isMix= false;
                                    boolean hasScreen = false;
                                    String remoteUserId = "";
                                    
                                    remoteUserId = getRemoteUserId(streamObj, streamId);
                                    StreamAttribute sa = new StreamAttribute();
                                    // null for a stream without video, such as an audio-only one.
                                    JSONObject vo = streamObj.optJSONObject("video");
                                    // getString on a nested object returns its JSON text, so this
                                    // tests whether the key "device" appears anywhere in it. For
                                    // video {"device":"mcu"}, isMix becomes true; "screen" sets
                                    // hasScreen; any other device leaves both false and yields a
                                    // camera stream.
                                    if(streamObj.getString("video").indexOf("device") != -1){
                                        isMix = vo.getString("device").equalsIgnoreCase("mcu");
                                        hasScreen = vo.getString("device").equalsIgnoreCase("screen");
                                      }
                                    sa.setMix(isMix);
                                    sa.setScreen(hasScreen);
                                    
                                    // The stream class is picked from the two flags, with mix
                                    // taking precedence over screen.
                                    RemoteStream remoteStream = buildRemoteStream(streamId, isMix, hasScreen, remoteUserId);
                                    // Each resolution entry is passed as height then width, in
                                    // that argument order.
                                    if (vo != null && vo.has("resolutions")){
                                        JSONArray r = vo.getJSONArray("resolutions");
                                        for (int j=0; j<r.length(); j++){
                                            JSONObject resolution = (JSONObject) r.get(j);
                                            ((RemoteMixedStream)remoteStream).addSupportedResolution(resolution.getInt("height"),resolution.getInt("width"));
                                        }
                                        
                                    }
                                    
                                    SocketClient.this.room.addRemoteStream(remoteStream);

                                    // Unlike addStreamCallback, this path stores the flags and
                                    // notifies observers without checking whether the id is
                                    // already known.
                                    remoteStreamHashtable.put(streamId, sa);
                                    
                                    Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
                                    while (itr.hasNext()) {
                                        ConferenceClientObserver observer = itr.next();
                                        invokeOnStreamAdded(observer, remoteStream);
                                    }
                                }
                            }
                        }else{
                            // On a non-success code the second argument is cast to String and
                            // appended to the failure message.
                            String code = (String) os[1];
                            SocketClient.this.room.onRoomConnectFailed(new WoogeenException("Received unexpected data from server." + code));
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, "Recieved unexpected message from server while joining a conference.");
                        e.printStackTrace();
                        SocketClient.this.room.onRoomConnectFailed(e);
                    } catch (WoogeenException e) {
                        e.printStackTrace();
                        SocketClient.this.room.onRoomConnectFailed(e);
                    }
                }});
        }
    };
    
    /**
     * Treats a socket error as a lost server: the room is left and every observer gets
     * onServerDisconnected. The stream table is not touched here.
     */
    private Emitter.Listener errorCallback = new Emitter.Listener() {
        @Override
        public void call(Object... os) {
            Log.d(TAG, "onError");
            SocketClient.this.room.leave(null);
            
            Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
            while (itr.hasNext()){
                ConferenceClientObserver observer = itr.next();
                observer.onServerDisconnected();
            }
        }
    };   

    /**
     * Parsing failures of the event or of the user are only logged, and then no observer is
     * notified.
     */
    private Emitter.Listener clientLeaveCallback = new Emitter.Listener() {
        @Override
        public void call(Object... oa) {
            JSONObject message = (JSONObject)oa[0];
            Log.d(TAG, "ClientLeave Receive event: " + message.toString());
            try {
                JSONObject userObj = message.getJSONObject("user");
                try {
                    // The User is rebuilt from the event's JSON and removeUser receives this new
                    // object, not one stored earlier.
                    User leftUser = new User(userObj);
                    SocketClient.this.room.removeUser(leftUser);
                    Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
                    while (itr.hasNext()){
                        ConferenceClientObserver observer = itr.next();
                        invokeOnUserLeft(observer, leftUser);
                    }
                } catch (WoogeenException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A message without a "user" object, or one the User constructor rejects, is logged and
     * dropped before the room changes.
     */
    private Emitter.Listener clientJoinCallback = new Emitter.Listener() {
        @Override
        public void call(Object... oa) {
            JSONObject message = (JSONObject)oa[0];
            Log.d(TAG, "ClientJoin Receive event: " + message.toString());
            try {
                JSONObject userObj = message.getJSONObject("user");
                User newJoinedUser = new User(userObj);
                SocketClient.this.room.addUser(newJoinedUser);
                Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
                while (itr.hasNext()){
                    ConferenceClientObserver observer = itr.next();
                    invokeOnUserJoined(observer, newJoinedUser);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (WoogeenException e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * The "from" and "data" keys are read inside the loop, so if either is missing the error is
     * logged once per observer and none is notified.
     */
    private Emitter.Listener messageCallback = new Emitter.Listener() {
        @Override
        public void call(Object... oa) {
            JSONObject message = (JSONObject)oa[0];
            Log.d(TAG, "Received custom message." + message.toString());
            Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
            while (itr.hasNext()){
                ConferenceClientObserver observer = itr.next();
                try {
                    invokeOnMessageReceived(observer, message.getString("from"),message.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * The table doubles as a duplicate filter. If "s1" arrives twice, the first event stores its
     * flags and notifies observers; the second only replaces the flags. room.addRemoteStream runs
     * in both cases.
     */
    private Emitter.Listener addStreamCallback = new Emitter.Listener() {
        @Override
        public void call(Object... oa) {
            JSONObject streamObj = (JSONObject)oa[0];
            Log.d(TAG, "Receive addStream : " + streamObj.toString());
            try {
                String streamId = streamObj.getString("id");
                boolean isMix = false;
                boolean hasScreen = false;
                
                // A stream object without a "video" key makes getString throw JSONException, so
                // such an event is only logged.
                if (streamObj.getString("video").indexOf("device") !=-1){
                    JSONObject vo = streamObj.getJSONObject("video");
                    isMix = vo.getString("device").equalsIgnoreCase("mcu");
                    hasScreen = vo.getString("device").equalsIgnoreCase("screen");
                }
                
                String remoteUserId = getRemoteUserId(streamObj, streamId);
                StreamAttribute sa = new StreamAttribute();
                sa.setMix(isMix);
                sa.setScreen(hasScreen);
                RemoteStream remoteStream = buildRemoteStream(streamId, isMix, hasScreen, remoteUserId);

                SocketClient.this.room.addRemoteStream(remoteStream);
                
                if (!remoteStreamHashtable.containsKey(streamId)){
                    remoteStreamHashtable.put(streamId, sa);
                    Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
                    while (itr.hasNext()){
                        ConferenceClientObserver observer = itr.next();
                        invokeOnStreamAdded(observer, remoteStream);
                    }
                }else{
                    remoteStreamHashtable.put(streamId, sa);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    private Emitter.Listener removeStreamCallback = new Emitter.Listener() {
        @Override
        public void call(Object... oa) {
            // Besides updating the room, dropping the id from the table means a later add event
            // for the same id notifies observers again. Observers here are called directly on the
            // event thread.
            JSONObject streamObj = (JSONObject)oa[0];
            Log.d(TAG, "Receive removeStream : " + streamObj.toString());
            try {
                String sId = streamObj.getString("id");
                RemoteStream remoteStream = new RemoteCameraStream(sId);//Remove stream doesn't know whether it is image stream, or mixed stream, so we build it as normal one
                SocketClient.this.room.removeRemoteStream(remoteStream);
                remoteStreamHashtable.remove(sId);
                Iterator<ConferenceClient.ConferenceClientObserver> itr = observers.iterator();
                while (itr.hasNext()){
                    ConferenceClientObserver observer = itr.next();
                    observer.onStreamRemoved(remoteStream);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Observers added here receive every later event; there is no check for duplicates, so an
     * observer added twice is called twice.
     */
    void addRoomClientObserver(ConferenceClientObserver observer){
        Log.d(TAG, "Add a RoomClientObserver for SocketClient.");
        observers.add(observer);
    }
    
    void removeRoomClientObserver(ConferenceClientObserver observer){
        observers.remove(observer);        
    }
    
    /**
     * Each invoke method starts one new thread per observer per event, so a slow observer does not
     * block the socket thread. The JVM gives no ordering between these threads, so callbacks for
     * successive events may arrive out of order.
     */
    void invokeOnUserJoined(ConferenceClientObserver observer, final User user){
        class SendThread extends Thread{
            public void run(){
                observer.onUserJoined(user);
            }
        }
        SendThread thread = new SendThread();
        thread.start();
    }
    
    void invokeOnUserLeft(ConferenceClientObserver observer, final User user){
        class SendThread extends Thread{
            public void run(){
                observer.onUserLeft(user);
            }
        }
        SendThread thread = new SendThread();
        thread.start();
    }
    
    void invokeOnStreamAdded(ConferenceClientObserver observer, final RemoteStream stream){
        class SendThread extends Thread{
            public void run(){
                observer.onStreamAdded(stream);
            }
        }
        SendThread thread = new SendThread();
        thread.start();
    }
    
    void invokeOnStreamRemoved(ConferenceClientObserver observer, final RemoteStream stream){
        class SendThread extends Thread{
            public void run(){
                observer.onStreamRemoved(stream);
            }
        }
        SendThread thread = new SendThread();
        thread.start();
    }
    
    /**
     * The observer receives the message first and the sender second, the reverse of this method's
     * parameters.
     */
    void invokeOnMessageReceived(ConferenceClientObserver observer, final String sender, final String message){
        class SendThread extends Thread{
            public void run(){
                observer.onMessageReceived(message, sender);
            }
        }
        SendThread thread = new SendThread();
        thread.start();
    }

    public void connectToRoom(final String token) throws WoogeenException{
        Log.d(TAG, "Connecting to room with token.");
        String t = null;
        try {
            jsonToken = new JSONObject(token);
            String host = jsonToken.getString("host"); 
            boolean secure = jsonToken.getBoolean("secure");
            t = secure?"https":"http";
            t += "://" + host;
        }catch (JSONException e){
            throw new WoogeenException("Invalid token.");
        }
        
        final String url = t;
        
        // The socket is created on a dedicated thread that prepares a Looper and stays in
        // Looper.loop() after connecting, until disconnect() quits it.
        class SocketThread extends Thread {
            public void run(){
                Looper.prepare();
                looper = Looper.myLooper();
                Log.d(TAG, "Socket thread is started.");
                IO.Options opt = new IO.Options();
                // forceNew gives each connectToRoom its own connection instead of reusing a cached
                // one for the same URL.
                opt.forceNew = true;
                // With reconnection on, the client retries after a dropped connection rather than
                // staying disconnected.
                opt.reconnection = true;
                try {
                    // If the URL cannot be parsed, the thread logs and returns without entering
                    // the loop, and the room receives no callback.
                    socketClient = IO.socket(url, opt);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    Log.d(TAG, "Exception is in connectToRoom.");
                    return;
                }
                // Listeners are bound before connect so the connect event itself is handled.
                bindCallbacks();
                socketClient.connect();
                // Blocks this thread in the message loop until disconnect calls quit on the saved
                // looper.
                Looper.loop();
            }
        }
        
        SocketThread socketThread = new SocketThread();
        socketThread.start();
    }

    /**
     * Each overload throws when no socket is set, and otherwise emits at once. The variants
     * without an Ack get no reply from the server.
     */
    public void sendMsg(String eventName, JSONObject data) throws WoogeenException {
        if(socketClient == null) throw new WoogeenException("Conference is disconnected.");
        socketClient.emit(eventName, data);
    }
    
    public void sendMsg(String eventName, String data) throws WoogeenException {
        if(socketClient == null) throw new WoogeenException("Conference is disconnected.");
        socketClient.emit(eventName, data);
    }
    
    /**
     * The Ack receives the server's reply on a socket library thread, not on the caller's thread.
     */
    public void sendMsg(String eventName, JSONObject data, Ack acknowledge) throws WoogeenException {
        if(socketClient == null) throw new WoogeenException("Conference is disconnected.");
        socketClient.emit(eventName, data, acknowledge);
    }
    
    public void sendMsg(String eventName, String data, Ack acknowledge) throws WoogeenException {
        if(socketClient == null) throw new WoogeenException("Conference is disconnected.");
        socketClient.emit(eventName, data, acknowledge);
    }
    
    /**
     * arg1 is sent as a second payload after data, before the acknowledgement callback.
     */
    public void sendMsg(String eventName, JSONObject data, String arg1, Ack acknowledge) throws WoogeenException {
        if(socketClient == null) throw new WoogeenException("Conference is disconnected.");
        socketClient.emit(eventName, data, arg1, acknowledge);
    }
    
    /**
     * Nulling the socket makes later sendMsg calls throw, and the socket thread's loop ends. The
     * stream table is cleared even when no socket exists.
     */
    public void disconnect(){
        if(socketClient != null){
            Log.d(TAG, "SocketIOClient Disconnected.");
            socketClient.disconnect();
            socketClient = null;
        }
        if(looper != null){
            looper.quit();
        }
        remoteStreamHashtable.clear();
    }

    /**
     * Maps stream id to the mix and screen flags recorded when the stream was added. Hashtable
     * methods are synchronized, so single reads and writes from different threads do not corrupt
     * the table.
     */
    private Hashtable<String,StreamAttribute> remoteStreamHashtable = new Hashtable<>();

    /**
     * Returns null for a null or empty id, and for any id not currently in the table.
     */
    StreamAttribute getStreamAttribute(String streamId) {
        if (streamId != null && !streamId.equals("") && remoteStreamHashtable.containsKey(streamId))
            return remoteStreamHashtable.get(streamId);
        return null;
    }
    
    /**
     * A mixed stream is built without a user id, while screen and camera streams carry
     * remoteUserId.
     */
    private RemoteStream buildRemoteStream(String streamId, boolean isMix, boolean hasScreen, String remoteUserId){
        RemoteStream remoteStream;
        if(isMix)
            remoteStream = new RemoteMixedStream(streamId);
        else
            if(hasScreen)
                remoteStream =  new RemoteScreenStream(streamId, remoteUserId);
            else 
                remoteStream =  new RemoteCameraStream(streamId, remoteUserId);
        
        return remoteStream;
    }
    
    /**
     * The "from" value is converted with toString, so a number becomes its text. When the key is
     * missing the method logs and returns an empty string instead of throwing.
     */
    private String getRemoteUserId( JSONObject json, String streamId){
        String userId = "";
        try {
            userId = json.get("from").toString();
        } catch (JSONException e) {
            Log.d(TAG,"there is no from key word in the stream json."+streamId);
        }
        return userId;
    }
    
    /**
     * Holds the two flags recorded for one stream; both are false until set, which is the value a
     * camera stream keeps.
     */
    class StreamAttribute{
        private boolean isMix;
        private boolean hasScreen;
        void setMix(boolean isMix)
        {
            this.isMix = isMix;
        }
        void setScreen(boolean hasScreen)
        {
            this.hasScreen= hasScreen;
        }
        boolean isMix()
        {
            return isMix;
        }
        boolean hasScreen()
        {
            return hasScreen;
        }
    }
}
