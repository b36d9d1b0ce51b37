/*
 * Client for a conference management REST service that lists, creates, reads and deletes rooms,
 * services and users and issues room tokens. Each public method packs a Params request into a
 * Message and posts it to ManagerHandler on a dedicated HandlerThread, then blocks on a fresh
 * CountDownLatch. The handler runs send, which signs the request with an HMAC-SHA256 MAuth header
 * and performs the HTTP call, storing the body in result or the failure in lastException before
 * counting the latch down. The caller then rethrows any stored failure and parses result as JSON
 * into Room, Service or User objects.
 */
package com.intel.webrtc.conference.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;
import com.intel.webrtc.conference.Room;
import com.intel.webrtc.conference.Service;
import com.intel.webrtc.conference.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ManagerClient
{

    private static final String TAG = "WooGeen-ManagerClient";

    /**
     * Service id sent as mauth_serviceid in every Authorization header.
     */
    private String service;
    /**
     * Base address that each request path is appended to by plain string concatenation, so it must
     * already end where a relative path like rooms/abc can follow directly.
     */
    private String url;
    /**
     * Secret used as the HMAC-SHA256 key for every request signature.
     */
    private String key;
    /**
     * Failure of the most recent request, written by the handler thread and reset to null at the
     * start of each request; callers read it only after the latch releases.
     */
    private WoogeenException lastException;

    /**
     * Started in the constructor; every HTTP call runs on its looper, never on the caller's
     * thread.
     */
    private HandlerThread managerThread = new HandlerThread("ManagerThread");
    private ManagerHandler managerHandler;
    /**
     * Response body of the most recent request, shared between the handler thread and the waiting
     * caller and overwritten by each request.
     */
    private String result;
    /**
     * Replaced by each public call before it posts its message; the handler counts down this same
     * instance, and holding lock keeps another call from swapping it while a request is under way.
     */
    private CountDownLatch count;
    /** Every public call holds this while its request is under way, so one runs at a time. */
    private final Object lock = new Object();

    /**
     * The handler must be built after start(), because getLooper() needs a running thread to
     * return its looper.
     */
    public ManagerClient(String url, String service, String key)
    {
        this.url = url;
        this.service = service;
        this.key = key;
        this.result = "";
        managerThread.start();
        managerHandler = new ManagerHandler(managerThread.getLooper());

    }

    /**
     * Issues GET rooms and turns each element of the returned JSON array into a Room; an empty
     * array gives an empty list.
     */
    public List<Room> getRooms() throws WoogeenException
    {
        Log.d(TAG, "GetRooms");

        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }

        Params param = new Params("GET", null, "rooms", "", "");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        List<Room> rooms = new ArrayList<Room>();

        // Creating the latch, sending and awaiting inside the lock lets the caller read result and
        // lastException written by the handler, since countDown happens-before await returns.
        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
            }
            catch (InterruptedException e)
            {
                throw new WoogeenException("Manager thread died.");
            }

            // Rethrows a stored request failure before result is parsed, because result is empty
            // after a failure and would not parse as a JSON array.
            handleException();

            JSONArray roomArray = getJsonArray(result);
            for (int i = 0; i < roomArray.length(); i++)
            {
                try
                {
                    rooms.add(new Room(roomArray.getJSONObject(i)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    throw new WoogeenException(e.getMessage());
                }
            }
            return rooms;
        }

    }

    /**
     * Asks the service for a token to the given room, sending the Base64 username and the role in
     * the signed header, and returns the response body decoded from Base64.
     */
    public String createToken(String room, String username, String role) throws WoogeenException
    {
        Log.d(TAG, "CreateToken");
        if (username == null)
        {
            throw new WoogeenIllegalArgumentException("username can't be null.");
        }
        // NO_WRAP keeps the encoding on one line so it fits in the header; for example user1
        // becomes dXNlcjE=.
        String encodedUsername = Base64.encodeToString(username.getBytes(), Base64.NO_WRAP);

        synchronized (lock)
        {
            if (!managerThread.isAlive())
            {
                throw new WoogeenException("Manager thread died.");
            }

            // The body is null, so send writes nothing and the user and role travel only in the
            // Authorization header.
            Params param = new Params("POST", null, "rooms/" + room + "/tokens", encodedUsername, role);

            if (managerHandler != null)
            {
                Message message = managerHandler.obtainMessage();
                message.obj = param;
                count = new CountDownLatch(1);
                managerHandler.sendMessage(message);
                try
                {
                    count.await();
                }
                catch (InterruptedException e)
                {
                    throw new WoogeenException("Manager thread died.");
                }

            }

            handleException();
            // An empty response yields null rather than a decoded string.
            return decodeFromBase64(result);
        }
    }

    /**
     * Returns null for a null or empty input; otherwise decodes with the default Base64 flags and
     * builds a string in the platform charset.
     */
    private String decodeFromBase64(String msg)
    {
        if (msg != null && !"".equals(msg))
            return new String(Base64.decode(msg, Base64.DEFAULT));
        else
            return null;
    }

    /**
     * Wraps the JSON parse so callers see only WoogeenException; the same holds for getJsonObject
     * below.
     */
    private JSONArray getJsonArray(String jsonString) throws WoogeenException
    {
        try
        {
            return new JSONArray(jsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            throw new WoogeenException(e.getMessage());
        }
    }

    private JSONObject getJsonObject(String jsonString) throws WoogeenException
    {
        try
        {
            return new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            throw new WoogeenException(e.getMessage());
        }
    }

    /**
     * Same request pattern as getRooms, against services/ and building Service objects.
     */
    public List<Service> getServices() throws WoogeenException
    {
        Log.d(TAG, "GetServicess");

        Params param = new Params("GET", null, "services/", "", "");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        List<Service> services = new ArrayList<Service>();
        // The thread check happens before the lock is taken, so it reflects the thread state at
        // that moment rather than while this call holds the lock.
        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }

        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
                throw new WoogeenException("Manager thread died.");
            }

            handleException();
            JSONArray serviceArray = getJsonArray(result);
            for (int i = 0; i < serviceArray.length(); i++)
            {
                try
                {
                    services.add(new Service(serviceArray.getJSONObject(i)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    throw new WoogeenException(e.getMessage());
                }
            }
            return services;
        }
    }

    /**
     * Fetches services/ plus the id and parses the body as a single JSON object.
     */
    public Service getService(String serviceId) throws WoogeenException
    {
        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }

        Params param = new Params("GET", null, "services/" + serviceId, "", "");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
                handleException();
                // Runs inside the try so a malformed body surfaces as WoogeenException through the
                // JSONException catch.
                return new Service(new JSONObject(result));
            }
            catch (InterruptedException e1)
            {
                throw new WoogeenException("Manager thread died.");
            }
            catch (JSONException e)
            {
                throw new WoogeenException(e.getMessage());
            }
        }
    }

    /**
     * Only the room name is sent; the returned JSON object, not the passed Room, becomes the
     * result.
     */
    public Room createRoom(Room room) throws WoogeenException
    {
        Log.d(TAG, "CreateRooms");
        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }
        JSONObject roomObject = new JSONObject();
        try
        {
            roomObject.put("name", room.getName());
        }
        catch (JSONException e)
        {
            throw new WoogeenException(e.getLocalizedMessage());
        }
        // Passing admin as both username and role makes send add them to the header and to the
        // signed string.
        Params param = new Params("POST", roomObject, "rooms/", "admin", "admin");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                throw new WoogeenException("Manager thread died.");
            }
            handleException();
            return new Room(getJsonObject(result));
        }
    }

    public Room getRoom(String roomId) throws WoogeenException
    {
        Log.d(TAG, "GetRoom");
        Params param = new Params("GET", null, "rooms/" + roomId, "", "");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }
        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                throw new WoogeenException("Manager thread died.");
            }
            handleException();
            return new Room(getJsonObject(result));
        }
    }

    /**
     * Unlike the other calls, an interrupt while waiting is not converted and reaches the caller
     * as InterruptedException.
     */
    public void deleteRoom(String roomId) throws InterruptedException, WoogeenException
    {
        Log.d(TAG, "DeleteRoom");

        synchronized (lock)
        {
            if (!managerThread.isAlive())
            {
                throw new WoogeenException("Manager thread died.");
            }

            Params param = new Params("DELETE", null, "rooms/" + roomId, "", "");
            Message message = managerHandler.obtainMessage();
            message.obj = param;
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            // The response body is ignored; only a stored failure is reported.
            count.await();

            handleException();
        }

    }

    /**
     * Posts the name and key of the new service, then treats the response body as the new service
     * id and fetches it through getService.
     */
    public Service createService(Service service) throws WoogeenException
    {
        Log.d(TAG, "CreateService");

        synchronized (lock)
        {
            if (!managerThread.isAlive()) 
            {
                throw new WoogeenException("Manager thread died.");
            }

            JSONObject serviceObject = new JSONObject();
            try
            {
                serviceObject.put("name", service.getName());
                serviceObject.put("key", service.getKey());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new WoogeenException(e.getMessage());
            }
            Params param = new Params("POST", serviceObject, "services/", "", "");
            Message message = managerHandler.obtainMessage();
            message.obj = param;
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            try
            {
                count.await();
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
                throw new WoogeenException("Manager thread died.");
            }

            handleException();
            // getService takes lock again while this thread already holds it; Java monitors are
            // reentrant, so this does not block.
            return getService(result);
        }
    }

    public void deleteService(String serviceId) throws InterruptedException, WoogeenException
    {
        Log.d(TAG, "DeleteService");

        synchronized (lock)
        {
            if (!managerThread.isAlive())
            {
                throw new WoogeenException("Manager thread died.");
            }

            Params param = new Params("DELETE", null, "services/" + serviceId, "", "");
            Message message = managerHandler.obtainMessage();
            message.obj = param;
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);
            count.await();
            handleException();
        }
    }

    /**
     * Fetches rooms/id/users/ and turns each array element into a User.
     */
    public List<User> getUsers(String roomId) throws WoogeenException
    {
        Log.d(TAG, "GetUsers");

        if (!managerThread.isAlive())
        {
            throw new WoogeenException("Manager thread died.");
        }

        Params param = new Params("GET", null, "rooms/" + roomId + "/users/", "", "");
        Message message = managerHandler.obtainMessage();
        message.obj = param;

        List<User> users = new ArrayList<User>();

        synchronized (lock)
        {
            count = new CountDownLatch(1);
            managerHandler.sendMessage(message);

            try
            {
                count.await();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                throw new WoogeenException("Manager thread died.");
            }

            // Same check as handleException, written inline.
            if (lastException != null)
                throw lastException;

            JSONArray userArray = getJsonArray(result);
            for (int i = 0; i < userArray.length(); i++)
            {
                try
                {
                    users.add(new User(userArray.getJSONObject(i)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    throw new WoogeenException(e.getMessage());
                }
            }
            return users;
        }
    }


    /**
     * Builds a signed MAuth Authorization header, performs the request against url plus the
     * relative path, and returns the response body joined without line breaks. Every failure
     * leaves this method as IOException or WoogeenException.
     */
    private String send(String method, JSONObject body, String path, String username, String role) throws IOException,
            WoogeenException
    {
        String str = "";

        try
        {
            StringBuilder authHeader = new StringBuilder(
                    "MAuth realm=http://auth.example,mauth_signature_method=HMAC_SHA256");
            // The timestamp in milliseconds and a random cnonce between 0 and 9998 go both into
            // the header and into the signed string.
            String ts = String.valueOf(System.currentTimeMillis());
            Random rnd = new SecureRandom();
            String cnonce = String.valueOf(rnd.nextInt(9999));
            // The signature covers timestamp, cnonce and, if present, username and role.
            String unencryptedHeader = ts + "," + cnonce;
           
            // User fields are signed and sent only when both username and role differ from the
            // empty string; e.g. ts 1000, cnonce 42, username dXNlcjE= and role presenter sign the
            // string 1000,42,dXNlcjE=,presenter, while empty fields sign just 1000,42.
            if (!"".equals(username) && !"".equals(role))
            {
                authHeader.append(",mauth_username=");
                authHeader.append(username);
                authHeader.append(",mauth_role=");
                authHeader.append(role);
                unencryptedHeader += "," + username + "," + role;
            }
            // The service id is added to the header but is not part of the signed string.
            String signature = calculateSignature(unencryptedHeader, key);
            authHeader.append(",mauth_serviceid=");
            authHeader.append(service);
            authHeader.append(",mauth_cnonce=");
            authHeader.append(cnonce);
            authHeader.append(",mauth_timestamp=");
            authHeader.append(ts);
            authHeader.append(",mauth_signature=");
            authHeader.append(signature);
            
            // For example a base ending in a slash plus rooms/abc/tokens gives the full request
            // address.
            URL url = new URL(this.url + path);
            HttpURLConnection connection;
            
            
            connection = (HttpURLConnection) url.openConnection();  
            connection.setRequestProperty("Authorization", authHeader.toString());
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty ("WWW-Authenticate", "Authorization");

            
            // Output is enabled only for POST, so a body passed with another method cannot be
            // written.
            if (method.equals("POST"))
            {
                connection.setDoOutput(true);
                connection.setUseCaches(false);

            }
            
            // Connection timeout in milliseconds; no read timeout is set here.
            connection.setConnectTimeout(3000); 
            connection.setRequestMethod(method);
            
            // When there is no body, the request is sent by getResponseCode below instead of by
            // connect.
            if (body != null)
            {
            	connection.connect();
                DataOutputStream outstream = new DataOutputStream(connection.getOutputStream());

                outstream.write(body.toString().getBytes("UTF-8"));
                outstream.flush();
                outstream.close();
               
            }
             

            // Only status 200 produces a result; 403 and every other code end the request with an
            // exception.
            switch (connection.getResponseCode())
            {
                case 200:
                {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                    String lineString;
                    while ((lineString = reader.readLine()) != null)
                    {
                        str += lineString;
                    }
                    reader.close();
                    connection.disconnect();
                    break;
                }
                case 403:
                {
                    throw new WoogeenException("Unauthorized operation.");

                }
                default:
                {
                    throw new IOException("Connection Error." + "Response code:" + connection.getResponseCode() 
                    		+ ", body: "+connection.getResponseMessage());
                }

            }

        }
        catch (ConnectException ce)
        {
            throw new IOException(ce.getMessage());
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }     

        return str;
    }

    /**
     * Returns the HMAC-SHA256 of data under key, hex encoded and then Base64 encoded.
     */
    private String calculateSignature(String data, String key) throws Exception
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            mac.init(secret);
            byte[] bytes = mac.doFinal(data.getBytes());
            // The 32-byte MAC becomes 64 hex characters, which Base64 turns into an 88-character
            // signature.
            return Base64.encodeToString(new Hex().encode(bytes), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Must run only after the latch releases, so that it sees the outcome of this call's request.
     */
    private void handleException() throws WoogeenException
    {
        if (lastException != null) {
            throw lastException;
        }
    }

    /**
     * Runs on managerThread and processes one request at a time, in the order messages arrive.
     */
    class ManagerHandler extends Handler
    {

        /**
         * Binds to the looper of the thread that creates it; the client itself uses the looper
         * constructor.
         */
        public ManagerHandler()
        {
            super();
        }

        public ManagerHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Clearing both shared fields before sending keeps a failure or body from an earlier
            // request from leaking into this one.
            lastException = null;
            try
            {
                Params param = (Params) msg.obj;
                result = "";
                result = send(param.method, param.body, param.path, param.username, param.role);
            }
            catch (IOException e)
            {
                lastException = new WoogeenException(e.getMessage());
            }
            catch (WoogeenException ex)
            {
                lastException = ex;
            }
            finally
            {
                // Counting down in finally releases the waiting caller even when send fails, so no
                // public call blocks forever on a failed request.
                count.countDown();
            }
        }

    }

    /**
     * One request as queued to the handler. path is relative to the client url. Empty username and
     * role mean no user fields are signed or sent.
     */
    class Params
    {
        public String method;
        public String path;
        public JSONObject body;
        public String username;
        public String role;

        /**
         * Empty strings rather than nulls, so send signs and sends no user fields.
         */
        public Params()
        {
            method = "";
            path = "";
            username = "";
            role = "";
            body = null;

        }

        /**
         * Arguments are stored as given; send reads username and role with equals against the
         * empty string.
         */
        public Params(String method, JSONObject body, String path, String username, String role)
        {
            this.method = method;
            this.body = body;
            this.path = path;
            this.username = username;
            this.role = role;
        }
    }

}
