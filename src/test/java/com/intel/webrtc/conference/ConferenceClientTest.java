/*
 * Runs the conference client and its manager client under Robolectric against the server reached
 * through StubServers.conference(). setUp gives every test a fresh manager and a fresh room.
 * Clients join through join(), which waits for the join and records the client so that tearDown
 * makes it leave. Callbacks are awaited through Result, and observer events land in the blocking
 * queues of Events, which poll waits on for up to ten seconds.
 */
package com.intel.webrtc.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.LocalStream;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.base.WoogeenIllegalArgumentException;
import com.intel.webrtc.conference.manager.ManagerClient;
import com.wt.peidu.common.configs.PDConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ConferenceClientTest {

    /** Waits for one callback and hands back its result or its failure. */
    static class Result<T> implements ActionCallback<T> {
        /**
         * Counted down by whichever callback comes first; get and error wait up to ten seconds and
         * fail the test on a timeout.
         */
        private final CountDownLatch mDone = new CountDownLatch(1);
        private T mResult;
        private WoogeenException mError;

        public void onSuccess(T result) {
            mResult = result;
            mDone.countDown();
        }

        public void onFailure(WoogeenException e) {
            mError = e;
            mDone.countDown();
        }

        /**
         * Rethrows the failure, so a test that expects success stops at the call that went wrong.
         */
        T get() throws Exception {
            assertTrue("no answer", mDone.await(10, TimeUnit.SECONDS));
            if (mError != null) {
                throw mError;
            }
            return mResult;
        }

        /**
         * For calls that should fail: returns the failure's message, or null when the call
         * succeeded.
         */
        String error() throws Exception {
            assertTrue("no answer", mDone.await(10, TimeUnit.SECONDS));
            return mError == null ? null : mError.getMessage();
        }
    }

    /** Records what a client hears. */
    static class Events implements ConferenceClient.ConferenceClientObserver {
        /**
         * Holds "+name" on a join and "-name" on a leave, so one queue keeps their order.
         */
        final BlockingQueue<String> users = new LinkedBlockingQueue<>();
        /**
         * Added and removed streams share this queue, so a test can tell them apart only by their
         * order.
         */
        final BlockingQueue<RemoteStream> streams = new LinkedBlockingQueue<>();
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        public void onUserJoined(User user) { users.add("+" + user.getName()); }
        public void onUserLeft(User user) { users.add("-" + user.getName()); }
        public void onStreamAdded(RemoteStream stream) { streams.add(stream); }
        public void onStreamRemoved(RemoteStream stream) { streams.add(stream); }
        public void onServerDisconnected() { }
        /**
         * Stored as message@origin, so one assertEquals checks both the text and the sender.
         */
        public void onMessageReceived(String message, String origin) { messages.add(message + "@" + origin); }
    }

    private ManagerClient mManager;
    private Room mRoom;
    private final List<ConferenceClient> mClients = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.conference();
        mManager = new ManagerClient(PDConfig.CONFERENCE_MANAGER_URL, PDConfig.CONFERENCE_SERVICE_ID,
                PDConfig.CONFERENCE_SERVICE_KEY);
        mRoom = mManager.createRoom(new Room(new JSONObject("{\"name\":\"class\"}")));
    }

    @After
    public void tearDown() {
        for (ConferenceClient client : mClients) {
            // Every client that join() recorded is told to leave, with no callback to wait for.
            client.leave(null);
        }
    }

    private ConferenceClient join(String name, Events events) throws Exception {
        ConferenceClient client = new ConferenceClient(null);
        client.addObserver(events);
        Result<Void> joined = new Result<>();
        // Each user gets a fresh token for this test's room, always with the presenter role.
        client.join(mManager.createToken(mRoom.getId(), name, "presenter"), joined);
        // The client is recorded only after the join succeeds; a failed join throws here.
        joined.get();
        mClients.add(client);
        return client;
    }

    private static <T> T poll(BlockingQueue<T> queue) throws InterruptedException {
        // Returns null if nothing arrives within ten seconds, and the calling assertEquals then
        // reports a mismatch.
        return queue.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void clientsSeeEachOtherJoinAndLeave() throws Exception {
        Events teacher = new Events();
        ConferenceClient first = join("teacher", teacher);
        ConferenceClient second = join("student", new Events());
        // The first event the teacher hears is the student's join, so a client is not told of its
        // own join.
        assertEquals("+student", poll(teacher.users));
        assertEquals(2, second.getUsers().size());
        assertEquals(2, first.getUsers().size());

        second.leave(null);
        assertEquals("-student", poll(teacher.users));
        assertEquals(1, first.getUsers().size());

        // A manager client holding a wrong key is refused with exactly this message.
        try {
            new ManagerClient(PDConfig.CONFERENCE_MANAGER_URL, PDConfig.CONFERENCE_SERVICE_ID, "wrong key")
                    .createToken(mRoom.getId(), "x", "presenter");
            fail();
        } catch (WoogeenException e) {
            assertEquals("Unauthorized operation.", e.getMessage());
        }
        // A null user name is rejected with an illegal-argument error.
        try {
            mManager.createToken(mRoom.getId(), null, "presenter");
            fail();
        } catch (WoogeenIllegalArgumentException expected) {
        }
    }

    @Test
    public void messagesReachAllOrOnlyTheNamedReceiver() throws Exception {
        Events a = new Events(), b = new Events(), c = new Events();
        ConferenceClient first = join("a", a);
        join("b", b);
        join("c", c);
        // The first listed user is taken as a itself; its id is the origin that receivers see.
        String firstId = first.getUsers().get(0).getId();
        String bId = null;
        for (User user : first.getUsers()) {
            if ("b".equals(user.getName())) {
                bId = user.getId();
            }
        }
        Result<Void> sent = new Result<>();
        // A send with no receiver reaches every other user.
        first.send("hello", sent);
        sent.get();
        assertEquals("hello@" + firstId, poll(b.messages));
        assertEquals("hello@" + firstId, poll(c.messages));

        Result<Void> toB = new Result<>();
        first.send("only b", bId, toB);
        toB.get();
        assertEquals("only b@" + firstId, poll(b.messages));
        // c waits one second for a message that must not come; a, checked without waiting, has
        // heard neither send.
        assertNull(c.messages.poll(1, TimeUnit.SECONDS));
        assertTrue(a.messages.isEmpty());
    }

    @Test
    public void aPublishedStreamIsSubscribedControlledAndRemoved() throws Exception {
        Events watcher = new Events();
        ConferenceClient publisher = join("teacher", new Events());
        ConferenceClient subscriber = join("student", watcher);
        LocalStream local = new LocalStream();
        Result<Void> published = new Result<>();
        publisher.publish(local, published);
        published.get();
        // The subscriber's observer announces the published stream under the local stream's id.
        RemoteStream remote = poll(watcher.streams);
        assertEquals(local.getId(), remote.getId());

        // Controls on a remote stream fail with this message until the stream is subscribed.
        assertEquals("the stream is not subscribed.", awaitError(subscriber, remote, "pauseAudio"));
        Result<RemoteStream> subscribed = new Result<>();
        subscriber.subscribe(remote, subscribed);
        assertEquals(remote, subscribed.get());
        // Once the stream is subscribed, all four controls succeed on both the remote stream and
        // the local one.
        for (String control : new String[] {"pauseAudio", "playAudio", "pauseVideo", "playVideo"}) {
            assertNull(control, awaitError(subscriber, remote, control));
            assertNull(control, awaitError(publisher, local, control));
        }

        Result<Void> unpublished = new Result<>();
        publisher.unpublish(local, unpublished);
        unpublished.get();
        // The removal is the next entry in the same streams queue and carries the same id.
        assertEquals(remote.getId(), poll(watcher.streams).getId());
        assertEquals("the stream is not subscribed.", awaitError(publisher, remote, "pauseVideo"));
    }

    private static String awaitError(ConferenceClient client, com.intel.webrtc.base.Stream stream, String control)
            throws Exception {
        Result<Void> result = new Result<>();
        // Looks the control up by name, so each name must be a public ConferenceClient method
        // taking a Stream and an ActionCallback.
        ConferenceClient.class.getMethod(control, com.intel.webrtc.base.Stream.class, ActionCallback.class)
                .invoke(client, stream, result);
        return result.error();
    }

    @Test
    public void theJoinAnnouncesEveryStreamInTheRoomAnAudioOnlyOneToo() throws Exception {
        // Two streams are placed in the room before the join, one built with false and one with a
        // device map; both must be announced.
        StubServers.conference().addStream(mRoom.getId(), "voice", false);
        StubServers.conference().addStream(mRoom.getId(), "camera", Collections.singletonMap("device", "camera"));
        Events events = new Events();
        join("student", events);
        Set<String> announced = new HashSet<>();
        // Collected into a set, because the order of the announcements is not checked.
        for (int i = 0; i < 2; i++) {
            RemoteStream stream = poll(events.streams);
            assertNotNull("stream " + i + " not announced", stream);
            announced.add(stream.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList("voice", "camera")), announced);
    }

    @Test
    public void aManagerCallMadeWhileAnotherIsUnderWayGetsItsOwnAnswer() throws Exception {
        Room first = mManager.createRoom(new Room(new JSONObject("{\"name\":\"first\"}")));
        Room second = mManager.createRoom(new Room(new JSONObject("{\"name\":\"second\"}")));
        // Daemon threads, so an answer that never comes cannot keep the test run alive.
        ExecutorService threads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        Future<String> firstName, secondName;
        // The server is kept busy, so the first call is still under way when the second is made.
        synchronized (StubServers.conference()) {
            firstName = threads.submit(() -> mManager.getRoom(first.getId()).getName());
            // Each sleep gives the submitted call time to reach the server before the next step.
            Thread.sleep(300);
            secondName = threads.submit(() -> mManager.getRoom(second.getId()).getName());
            Thread.sleep(300);
        }
        // If the answers crossed, each future would hold the other room's name.
        assertEquals("first", firstName.get(10, TimeUnit.SECONDS));
        assertEquals("second", secondName.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRecorderStartsAndStopsByItsId() throws Exception {
        ConferenceClient client = join("teacher", new Events());
        Result<RecordAck> started = new Result<>();
        client.startRecorder(started);
        RecordOptions options = new RecordOptions();
        // The stop names the recorder only by the id taken from the start's acknowledgement.
        options.setRecorderId(started.get().getRecorderId());
        Result<RecordAck> stopped = new Result<>();
        client.stopRecorder(options, stopped);
        assertEquals(options.getRecorderId(), stopped.get().getRecorderId());
        Result<RecordAck> again = new Result<>();
        client.stopRecorder(options, again);
        // Stopping the same recorder a second time must fail.
        assertNotNull(again.error());
    }

    @Test
    public void roomNamesKeepTheirCharactersAndADeletedRoomIsGone() throws Exception {
        // Chinese characters, spaces and brackets in a room name must come back unchanged.
        Room room = mManager.createRoom(new Room(new JSONObject("{\"name\":\"物理 辅导 (Physics)\"}")));
        assertEquals("物理 辅导 (Physics)", mManager.getRoom(room.getId()).getName());
        mManager.deleteRoom(room.getId());
        try {
            mManager.getRoom(room.getId());
            fail();
        } catch (WoogeenException expected) {
        }
    }

    @Test
    public void aFailedJoinLeavesTheClientFreeToJoinAgain() throws Exception {
        String token = mManager.createToken(mRoom.getId(), "teacher", "presenter");
        ConferenceClient first = new ConferenceClient(null);
        Result<Void> joined = new Result<>();
        // This client uses the token first, so it is already spent when the second client tries
        // it.
        first.join(token, joined);
        joined.get();
        mClients.add(first);

        ConferenceClient client = new ConferenceClient(null);
        Result<Void> malformed = new Result<>();
        client.join("not a token", malformed);
        // A string that is not a token is refused with this message.
        assertEquals("Invalid token.", malformed.error());
        Result<Void> used = new Result<>();
        client.join(token, used);
        assertNotNull(used.error());
        Result<Void> again = new Result<>();
        // The two failed joins must not leave the client stuck; a fresh token still gets it into
        // the room.
        client.join(mManager.createToken(mRoom.getId(), "student", "presenter"), again);
        again.get();
        mClients.add(client);
        assertEquals(2, client.getUsers().size());
    }
}
