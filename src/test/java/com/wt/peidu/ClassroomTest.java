/*
 * Runs the student's classroom screen under Robolectric against the conference service named in
 * PDConfig, with a second conference client, Teacher, acting as the teacher in the same room. Each
 * test starts with enter(), which logs in through the stub API server, joins the first listed
 * teacher's room from the teacher list, and waits until both sides see each other. leave() runs
 * after each test and again at the start of enter(), so any earlier teacher has left before a new
 * one joins. What the student sends arrives in the Teacher's queue as the message text plus "@"
 * and its origin, and next() strips that suffix before parsing. The board checks read the
 * classroom's private mBoard and mReceiveBoardProcess fields through reflection.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.conference.ConferenceClient;
import com.intel.webrtc.conference.User;
import com.intel.webrtc.conference.manager.ManagerClient;
import com.wt.peidu.common.configs.PDConfig;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.actualize.activity.PDClassroomActivity;
import com.wt.peidu.ui.actualize.activity.PDClassroomListActivity;
import com.wt.peidu.ui.actualize.activity.PDClassroomMessageActivity;
import com.wt.peidu.ui.actualize.activity.PDClassroomUsersActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDWhiteBoardActivity;
import com.wt.peidu.ui.actualize.dialog.PDEvaluationDialog;
import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPictureObserver;
import com.wt.whiteboardlibs.base.MBoard;
import com.wt.whiteboardlibs.listener.IMBoardDataReceiverListener;
import com.wt.whiteboardlibs.process.PDReceiveBoardProcess;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest extends AppTest {

    /** The teacher's side, which is not in this project: a conference client of the teacher's room. */
    static class Teacher implements ConferenceClient.ConferenceClientObserver {
        /**
         * One client per Teacher, used both to send and to leave; leave() takes it out of the room
         * after each test.
         */
        final ConferenceClient client = new ConferenceClient(null);
        /**
         * Each entry is the raw message, then "@", then its origin, exactly as onMessageReceived
         * builds it.
         */
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        /**
         * A join is stored as "+" plus the user's name and a departure as "-" plus the name, in
         * arrival order; tests poll it to see the student come and go.
         */
        final BlockingQueue<String> users = new LinkedBlockingQueue<>();

        /**
         * Blocks until the join succeeds or ten seconds pass; onFailure does nothing, so a failed
         * join shows up only as the timeout assertion failing.
         */
        Teacher(String room, String name) throws Exception {
            // The observer is added before joining, so users and messages that arrive as soon as
            // the room is entered are not missed.
            client.addObserver(this);
            CountDownLatch joined = new CountDownLatch(1);
            // The token is made for this room, with the given name and the "presenter" role; in
            // enter() the name is a JSON object with the stub user's id, a display name and type
            // 1.
            client.join(new ManagerClient(PDConfig.CONFERENCE_MANAGER_URL, PDConfig.CONFERENCE_SERVICE_ID,
                    PDConfig.CONFERENCE_SERVICE_KEY).createToken(room, name, "presenter"), new ActionCallback<Void>() {
                public void onSuccess(Void result) { joined.countDown(); }
                public void onFailure(WoogeenException e) { }
            });
            assertTrue(joined.await(10, TimeUnit.SECONDS));
        }

        /**
         * Messages are JSON text; the tests below use tags such as 1003, 1009, 1026 and 1031 to
         * move the classroom through its states.
         */
        void send(String message) {
            client.send(message, null);
        }

        /** The next message to this teacher, as JSON. */
        JSONObject next() throws Exception {
            // Waits up to ten seconds; a null means nothing arrived, and the assertion reports
            // that.
            String message = messages.poll(10, TimeUnit.SECONDS);
            assertTrue("no message", message != null);
            // The cut is at the last '@', so an '@' inside the JSON survives:
            // "{\"a\":\"x@y\"}@abc" keeps everything before "@abc".
            return new JSONObject(message.substring(0, message.lastIndexOf('@')));
        }

        public void onUserJoined(User user) { users.add("+" + user.getName()); }
        public void onUserLeft(User user) { users.add("-" + user.getName()); }
        public void onStreamAdded(RemoteStream stream) { }
        public void onStreamRemoved(RemoteStream stream) { }
        public void onServerDisconnected() { }
        public void onMessageReceived(String message, String origin) { messages.add(message + "@" + origin); }
    }

    /**
     * Set only between enter() and leave(); null means no teacher is in the room.
     */
    private Teacher mTeacher;
    /**
     * The stub server's first teacher record; its roomId and user id are read when joining,
     * leaving and checking evaluations.
     */
    private Map<String, Object> mTeacherData;
    private PDClassroomActivity mClassroom;
    /**
     * Kept so a test can pause, stop, restart and resume the classroom itself, which start() would
     * not allow.
     */
    private ActivityController<PDClassroomActivity> mClassroomScreen;

    /** Everyone out of the room: the student by the back button, the teacher by leaving. */
    @After
    public void leave() {
        // The back button is clicked only on a classroom that is still alive; one already closed
        // by the teacher's 1031 message is finishing and is skipped.
        if (mClassroom != null && !mClassroom.isFinishing()) {
            click(mClassroom, R.id.img_back);
        }
        if (mTeacher != null) {
            mTeacher.client.leave(null);
            // Polls the manager until the room has no users, so the next enter() starts in an
            // empty room; its check for exactly two users depends on this.
            waitFor("the teacher gone", () -> {
                try {
                    return new ManagerClient(PDConfig.CONFERENCE_MANAGER_URL, PDConfig.CONFERENCE_SERVICE_ID,
                            PDConfig.CONFERENCE_SERVICE_KEY).getUsers((String) mTeacherData.get("roomId")).isEmpty();
                } catch (WoogeenException e) {
                    throw new AssertionError(e);
                }
            });
            // Cleared so a second leave() call, such as the one at the start of enter(), does
            // nothing.
            mTeacher = null;
        }
    }

    /** Logs in, joins 王老师's classroom from the teacher list, with the teacher already there. */
    private PDClassroomActivity enter() throws Exception {
        // Clearing the room first lets a single test call enter() twice, as the last test does.
        leave();
        mTeacherData = mServer.teachers.get(0);
        mTeacher = new Teacher((String) mTeacherData.get("roomId"),
                "{\"id\":\"" + ApiServer.user(mTeacherData).get("id") + "\",\"name\":\"王老师\",\"type\":1}");
        PDMainActivity main = logIn("13800000001", "123456");
        ListView list = waitForFragment(main, PDClassroomListActivity.class).getView().findViewById(R.id.teacher_list);
        // The refresh toast means the rows are filled, so row 0 exists before it is clicked.
        waitForToast("刷新成功");
        MainScreenTest.row(list, 0).findViewById(R.id.lay_join).performClick();
        // Built through a controller rather than start() so later steps can drive the classroom's
        // lifecycle through mClassroomScreen.
        mClassroomScreen = Robolectric.buildActivity(PDClassroomActivity.class, waitForNext(main, PDClassroomActivity.class)).setup();
        PDClassroomActivity classroom = mClassroomScreen.get();
        mClassroom = classroom;
        // Two users means the student and this Teacher.
        waitFor("both in the room", () -> classroom.getUserList().size() == 2);
        assertTrue(mTeacher.users.poll(10, TimeUnit.SECONDS).contains("小明"));
        return classroom;
    }

    @Test
    public void theClassroomListsItsPeopleChatsAndRaisesHands() throws Exception {
        PDClassroomActivity classroom = enter();
        View users = waitForFragment(classroom, PDClassroomUsersActivity.class).getView();
        ListView userList = users.findViewById(R.id.list_user);
        waitFor("users shown", () -> userList.getAdapter().getCount() == 2);
        // A second client joining with a student-shaped name appears as a third row, at position
        // 2, and disappears once it leaves.
        Teacher other = new Teacher((String) mTeacherData.get("roomId"), "{\"name\":\"小红\",\"grade\":\"2\",\"vip\":1}");
        waitFor("another student shown", () -> userList.getAdapter().getCount() == 3);
        assertEquals("小红", text(userList.getAdapter().getView(2, null, userList), R.id.txt_name));
        other.client.leave(null);
        waitFor("the student gone", () -> userList.getAdapter().getCount() == 2);

        mTeacher.send("{\"tag\":\"chat\",\"data\":{\"name\":\"王老师\",\"content\":\"同学们好\"}}");
        waitFor("unread badge", () -> classroom.findViewById(R.id.txt_unread).getVisibility() == View.VISIBLE);
        // One chat message while the chat page is closed gives an unread badge of "1".
        assertEquals("1", text(classroom.getWindow().getDecorView(), R.id.txt_unread));
        click(classroom, R.id.btn_message);
        View chat = waitForFragment(classroom, PDClassroomMessageActivity.class).getView();
        ListView messages = chat.findViewById(R.id.list_message);
        assertEquals("同学们好", text(messages.getAdapter().getView(0, null, messages), R.id.txt_message));
        // Sending before any text is typed is refused with a toast.
        chat.findViewById(R.id.btn_send).performClick();
        waitForToast("发送内容为空");
        type(classroom, R.id.ed_send, "老师好");
        chat.findViewById(R.id.btn_send).performClick();
        // The student's chat reaches the teacher tagged "chat", with the student's name and the
        // typed text under "data".
        JSONObject said = mTeacher.next();
        assertEquals("chat", said.getString("tag"));
        assertEquals("小明", said.getJSONObject("data").getString("name"));
        assertEquals("老师好", said.getJSONObject("data").getString("content"));

        users.findViewById(R.id.lay_hand_up).performClick();
        // Compared as a whole string, so any extra key in the hand-up message fails the check.
        assertEquals("{\"tag\":\"ask\",\"data\":true}", mTeacher.next().toString());
        // Tag 1003 with data 1 puts the student in the waiting state, both in txt_ask and in the
        // student's own row; data 2 then switches to tutoring.
        mTeacher.send("{\"tag\":\"1003\",\"data\":1}");
        waitFor("waiting", () -> "等待辅导...".equals(text(users, R.id.txt_ask)));
        for (int i = 0; i < userList.getAdapter().getCount(); i++) {
            View row = userList.getAdapter().getView(i, null, userList);
            if ("小明".equals(text(row, R.id.txt_name))) {
                assertEquals("等待辅导", text(row, R.id.txt_status));
            }
        }
        // Tag 1042's number goes into the queue text; with 3 it reads that 3 students are
        // queueing.
        mTeacher.send("{\"tag\":\"1042\",\"data\":3}");
        waitFor("queue", () -> "目前有3位学生正在排队".equals(text(users, R.id.txt_count)));
        mTeacher.send("{\"tag\":\"1003\",\"data\":2}");
        waitFor("tutored", () -> "辅导中...".equals(text(users, R.id.txt_ask)));
    }

    /**
     * A single red stroke of width 3 through two points, on page 0 of screen 1; the student's own
     * strokes come back in the same layout, under the keys "1" and then "0".
     */
    private static final String RED_STROKE = "{\"1\":{\"0\":{\"screen_num\":1,\"page_num\":{\"0\":0},\"color\":\"#ff0000\","
            + "\"stroke\":3,\"type\":{\"0\":[\"0.1,0.1\",\"0.5,0.5\"]}}}}";

    @Test
    public void theBoardIsSharedBothWaysOnceClassStarts() throws Exception {
        PDClassroomActivity classroom = enter();
        View board = classroom.findViewById(R.id.board);
        // The watcher goes in before the teacher draws, so the handoff of the first message is
        // recorded.
        BlockingQueue<Thread> handedOn = watchBoardMessages(classroom);
        mTeacher.send(RED_STROKE);
        // The teacher's stroke is applied even while the board is read-only, which makes one
        // element on page 0.
        waitFor("teacher's stroke", () -> PDGlobal.getReadOnlyStatus() && classroomBoard(classroom) == 1);
        // The first board message is handed on by the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), handedOn.poll());

        waitFor("board laid out", () -> board.getWidth() > 0);
        // Before class starts, the student's drag adds nothing, so the count stays at 1.
        drag(board);
        assertEquals(1, classroomBoard(classroom));
        mTeacher.send("{\"tag\":\"1009\"}");
        waitFor("class started", () -> !PDGlobal.getReadOnlyStatus());
        drag(board);
        // After tag 1009 the student's stroke is sent in black with three points, one each for the
        // drag's down, move and up events.
        JSONObject stroke = mTeacher.next().getJSONObject("1").getJSONObject("0");
        assertEquals("#000000", stroke.getString("color"));
        assertEquals(3, stroke.getJSONObject("type").getJSONArray("0").length());

        // Drawing on the full-screen board is also sent to the teacher and lands on the
        // classroom's board: 3 elements, namely the teacher's stroke, the first drag and the
        // full-screen drag.
        click(classroom, R.id.rl_large);
        PDWhiteBoardActivity full = start(PDWhiteBoardActivity.class, waitForNext(classroom, PDWhiteBoardActivity.class));
        waitFor("full board laid out", () -> full.findViewById(R.id.board).getWidth() > 0);
        drag(full.findViewById(R.id.board));
        assertTrue(mTeacher.next().has("1"));
        assertEquals(3, classroomBoard(classroom));
    }

    /** Notes the thread on which the classroom hands each board message on to the board's helper. */
    private static BlockingQueue<Thread> watchBoardMessages(PDClassroomActivity classroom) throws Exception {
        BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();
        // Swaps the receiver's listener for a proxy that records the calling thread and then
        // forwards each call to the original helper with the same arguments.
        Object receiver = field(PDClassroomActivity.class, "mReceiveBoardProcess").get(classroom);
        Field listener = field(PDReceiveBoardProcess.class, "mListener");
        Object helper = listener.get(receiver);
        listener.set(receiver, Proxy.newProxyInstance(ClassroomTest.class.getClassLoader(),
                new Class<?>[] {IMBoardDataReceiverListener.class}, (proxy, method, arguments) -> {
                    threads.add(Thread.currentThread());
                    return method.invoke(helper, arguments);
                }));
        return threads;
    }

    private static int classroomBoard(PDClassroomActivity classroom) {
        // Counts the elements on page 0 of the board's current screen.
        return board(classroom).getCurScreen().getElements(0).size();
    }

    private static MBoard board(PDClassroomActivity classroom) {
        try {
            // A reflection failure is turned into an AssertionError, so callers inside waitFor
            // lambdas need no throws clause.
            return (MBoard) field(PDClassroomActivity.class, "mBoard").get(classroom);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the app's, opened for the test. */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the owner class itself, so the owner must be the class
        // that declares the field.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void aPictureSentToTheClassroomLoadsOnceWhateverTheWhiteboardDidBefore() throws Exception {
        PDClassroomActivity classroom = enter();
        // The full-screen whiteboard is opened and fully destroyed twice before the picture is
        // sent; the picture must still load only once.
        for (int i = 0; i < 2; i++) {
            click(classroom, R.id.rl_large);
            Robolectric.buildActivity(PDWhiteBoardActivity.class, waitForNext(classroom, PDWhiteBoardActivity.class))
                    .setup().pause().stop().destroy();
        }
        AtomicInteger loads = new AtomicInteger();
        MBoard board = board(classroom);
        board.addPictureObserver(new IMBoardPictureObserver() {
            public void boardAddPicture(IMBoard b, String tag, String id, String url, int page, int angle,
                                        float x, float y, float w, float h) { }
            public void boardLoadingPicture(IMBoard b, String tag, String id, Bitmap bitmap) { }
            public void boardLoadPictureSucceed(IMBoard b, String tag, String id, Bitmap bitmap) { loads.incrementAndGet(); }
            public void boardLoadPictureFailed(IMBoard b, String tag, String id, Bitmap bitmap) { }
            public void boardRotatePicture(IMBoard b, String tag, String id, int angle) { }
        });
        // The picture message points at a file on the stub API server.
        mTeacher.send("{\"1\":{\"0\":{\"screen_num\":1,\"page_num\":{\"0\":0},\"color\":\"#ff0000\",\"stroke\":3,"
                + "\"type\":{\"picture\":[\"0,0\",\"" + mServer.url("/files/loop1.png") + "\",\"0.5,0.5\",\"0.5,0.5\"]}}}}");
        // Waits until there is exactly one picture element and it has its bitmap.
        waitFor("the picture on the board", () -> board.getCurScreen().getPictureElementMap().count() == 1
                && board.getCurScreen().getPictureElementMap().get(0).getBitmap() != null);
        // Settling gives any second load time to happen before the count is checked, so 1 means it
        // really loaded only once.
        settle();
        assertEquals(1, loads.get());
    }

    @Test
    public void tutoringFinishedOnTheWhiteboardLocksItAndAsksBackInTheClassroom() throws Exception {
        PDClassroomActivity classroom = enter();
        mTeacher.send("{\"tag\":\"1009\"}");
        waitFor("class started", () -> !PDGlobal.getReadOnlyStatus());
        click(classroom, R.id.rl_large);
        PDWhiteBoardActivity full = start(PDWhiteBoardActivity.class, waitForNext(classroom, PDWhiteBoardActivity.class));
        // Pauses, saves and stops the classroom, as happens when the whiteboard covers it.
        mClassroomScreen.pause().saveInstanceState(new Bundle()).stop();
        // Tag 1026 arrives while the whiteboard is in front.
        mTeacher.send("{\"tag\":\"1026\",\"data\":{\"snapUsedId\":\"s9\"}}");
        waitFor("read only", PDGlobal::getReadOnlyStatus);
        waitFor("full board laid out", () -> full.findViewById(R.id.board).getWidth() > 0);
        drag(full.findViewById(R.id.board));
        // The teacher never drew, so 0 shows that the full-screen drag after tag 1026 added
        // nothing.
        assertEquals(0, classroomBoard(classroom));

        full.finish();
        // The evaluation dialog is expected once the classroom is back in front.
        mClassroomScreen.restart().resume();
        waitForFragment(classroom, PDEvaluationDialog.class);
    }

    @Test
    public void finishingTutoringAsksForAnEvaluationAndClosingLeaves() throws Exception {
        PDClassroomActivity classroom = enter();
        mTeacher.send("{\"tag\":\"1009\"}");
        waitFor("class started", () -> !PDGlobal.getReadOnlyStatus());
        mTeacher.send("{\"tag\":\"1026\",\"data\":{\"snapUsedId\":\"s9\"}}");
        // In the foreground, tag 1026 brings up the evaluation dialog and also makes the board
        // read-only.
        PDEvaluationDialog evaluation = waitForFragment(classroom, PDEvaluationDialog.class);
        assertTrue(PDGlobal.getReadOnlyStatus());
        // The index before submitting, so only the new evaluation record is checked.
        int saved = mServer.evaluations.size();
        evaluation.getView().findViewById(R.id.btn_start4).performClick();
        evaluation.getView().findViewById(R.id.btn_ok).performClick();
        waitForToast("评价提交成功");
        Map<String, Object> saves = mServer.evaluations.get(saved);
        // The record carries the snapUsedId from the 1026 message and the teacher's stub user id.
        assertEquals("s9", saves.get("snapUsedId"));
        assertEquals(ApiServer.user(mTeacherData).get("id"), saves.get("teacher"));

        // Tag 1031 closes the classroom, and the student leaves the room, which the teacher sees
        // as a "-" event.
        mTeacher.send("{\"tag\":\"1031\"}");
        waitFor("classroom closed", classroom::isFinishing);
        assertTrue(mTeacher.users.poll(10, TimeUnit.SECONDS).startsWith("-"));

        // Entering again after a close works, and the back button also takes the student out of
        // the room.
        PDClassroomActivity again = enter();
        click(again, R.id.img_back);
        assertTrue(again.isFinishing());
        assertTrue(mTeacher.users.poll(10, TimeUnit.SECONDS).startsWith("-"));
    }
}
