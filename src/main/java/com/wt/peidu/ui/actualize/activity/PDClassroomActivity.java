/*
 * Joins the teacher's conference room as the signed-in student and mirrors the room into this
 * screen: the member list, chat, hand-raise requests, the teacher's notices and a read-only shared
 * whiteboard. onLoadedView builds the ConferenceClient and the board receiver, registers the
 * notice listeners and starts the join on a background thread. onJoined then fills mUserList and
 * subscribes to the teacher's stream. Conference callbacks arrive off the UI thread and are posted
 * with runOnUiThread before they touch the lists or views. The users and message pages read the
 * same lists back through getUserList and getChatMessageList.
 */
package com.wt.peidu.ui.actualize.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.conference.ConferenceClient;
import com.intel.webrtc.conference.User;
import com.intel.webrtc.conference.manager.ManagerClient;
import com.wt.peidu.common.configs.PDConfig;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.core.PDNotifyTag;
import com.wt.peidu.model.PDStudent;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.model.PDWebRTCUser;
import com.wt.peidu.model.PDWebRTCUserList;
import com.wt.peidu.ui.actualize.dialog.PDEvaluationDialog;
import com.wt.peidu.ui.display.activity.APDClassroomActivity;
import com.wt.peidu.ui.display.activity.APDWhiteBoardActivity;
import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPictureObserver;
import com.wt.whiteboardlibs.base.IMBoardReloadObserver;
import com.wt.whiteboardlibs.base.MBoard;
import com.wt.whiteboardlibs.elements.IMPictureElement;
import com.wt.whiteboardlibs.modle.PDPaintData;
import com.wt.whiteboardlibs.process.PDNetHelper;
import com.wt.whiteboardlibs.process.PDReceiveBoardProcess;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.vwork.mobile.ui.widget.VViewPager;
import org.vwork.utils.base.VListMap;
import org.vwork.utils.base.VParamKey;
import org.vwork.utils.notification.IVNotificationListener;

/**
 * 教室：加入老师的会议室，成员与举手、聊天、白板同步。
 * <p>
 * Members join the conference under a PDWebRTCUser's JSON as their name. Custom messages are JSON:
 * the board's are PDNetHelper's {"1": ...}; every other one is {"tag": ..., "data": ...} (see
 * {@link #send}): "chat" (data: the sender as PDWebRTCUser with its content), "ask" (data: true,
 * to the teacher), and the teacher's notices, tagged as in PDNotifyTag.
 * <p>
 * While it is in front, the classroom loads the board's pictures; the whiteboard screen does while
 * it is.
 */
public class PDClassroomActivity extends APDClassroomActivity implements ConferenceClient.ConferenceClientObserver,
        IMBoardPictureObserver, IMBoardReloadObserver {

    /**
     * The teacher handed over by the opening screen, with no default. Its user id identifies the
     * teacher among the members, and its room id picks the conference.
     */
    public static final VParamKey<PDTeacher> TEACHER = new VParamKey<PDTeacher>(null);
    private static final String TAG = "PDClassroomActivity";

    /**
     * Read in onLoadingView and dereferenced in onLoadedView, so the screen must be opened with
     * TEACHER set.
     */
    private PDTeacher mTeacher;
    /**
     * The one board shared by the network helper, which applies received strokes to it, and by the
     * whiteboard screen, which gets this same object.
     */
    private final MBoard mBoard = new MBoard();
    private ConferenceClient mConferenceClient;
    private PDReceiveBoardProcess mReceiveBoardProcess;
    /**
     * Holds one entry per conference member. getId is the app user id taken from the member's name
     * JSON, and getRtcid is the conference id. It is only changed on the UI thread.
     */
    private final PDWebRTCUserList mUserList = new PDWebRTCUserList();
    /**
     * Holds sent and received chats in arrival order; the message page reads it live.
     */
    private final List<PDWebRTCUser> mChatMessageList = new ArrayList<PDWebRTCUser>();
    /**
     * Set in createViewPagerFragments. updateUserList and the chat handling assume that method has
     * already run.
     */
    private PDClassroomUsersActivity mUsersPage;
    private PDClassroomMessageActivity mMessagePage;
    /** The evaluation asked for while the classroom was not in front; shown when it is again. */
    private PDEvaluationDialog mPendingEvaluation;

    @Override
    protected void onLoadingView() {
        mTeacher = getTransmitData(TEACHER);
    }

    @Override
    protected void onLoadedView() {
        super.onLoadedView();
        mTxtTitle.setText(mTeacher.getUser().getName());
        // The board starts read-only and stays so until START_CLASS. The status is global, and
        // startWhiteBoardActivity forwards it to the whiteboard screen.
        PDGlobal.setReadOnlyStatus(true);
        mBoardView.bindBoard(mBoard);
        mBoardView.setPathViewReadonly(true);

        mConferenceClient = new ConferenceClient(null);
        mConferenceClient.addObserver(this);
        // The helper carries board data over the same conference. bindBoard makes incoming board
        // messages draw onto mBoard.
        PDNetHelper netHelper = new PDNetHelper(this, mConferenceClient, new ArrayList());
        netHelper.bindBoard(mBoard);
        mReceiveBoardProcess = new PDReceiveBoardProcess(netHelper, new PDPaintData());
        // The listeners are registered before the join begins, so they are in place when the first
        // room notices are relayed.
        bindNotifyListener();
        join();
    }

    private void bindNotifyListener() {
        addListener(PDNotifyTag.START_CLASS, new IVNotificationListener() {
            @Override
            public void onNotify(String identifier, Object sender) {
                // START_CLASS lets the student draw, both in the global status and on this view.
                PDGlobal.setReadOnlyStatus(false);
                mBoardView.setPathViewReadonly(false);
            }
        });
        addListener(PDNotifyTag.FINISH_TUTOR, new IVNotificationListener() {
            @Override
            public void onNotify(String identifier, Object sender) {
                PDGlobal.setReadOnlyStatus(true);
                mBoardView.setPathViewReadonly(true);
                // The sender is the notice's JSON data. optString yields an empty string when
                // snapUsedId is absent, and the dialog is still built.
                String snapUsedId = ((JSONObject) sender).optString("snapUsedId");
                mPendingEvaluation = new PDEvaluationDialog(PDGlobal.getStudent().getUser().getId(),
                        mTeacher.getUser().getId(), snapUsedId);
                // After state is saved a fragment transaction cannot be committed, so the dialog
                // waits in mPendingEvaluation until onResumeFragments.
                if (!getSupportFragmentManager().isStateSaved()) {
                    showPendingEvaluation();
                }
            }
        });
        addListener(PDNotifyTag.STUDENT_ASK_STATUS, new IVNotificationListener() {
            @Override
            public void onNotify(String identifier, Object sender) {
                // The student's own row follows the teacher's status notice.
                for (PDWebRTCUser user : mUserList) {
                    if (PDGlobal.getStudent().getUser().getId().equals(user.getId())) {
                        // The notice's data must be an Integer for this cast to succeed.
                        user.setStatus((Integer) sender);
                    }
                }
                updateUserList();
            }
        });
        addListener(PDNotifyTag.FINISH_CLASS_ROOM, new IVNotificationListener() {
            @Override
            public void onNotify(String identifier, Object sender) {
                // Ending the room behaves like pressing back: the client leaves the conference and
                // the screen closes.
                onBtnBackClick();
            }
        });
    }

    /**
     * A token for the teacher's room under this student's name, then the join; on the manager's
     * thread, as its calls wait for the server.
     */
    private void join() {
        PDStudent student = PDGlobal.getStudent();
        PDWebRTCUser me = new PDWebRTCUser();
        me.setId(student.getUser().getId());
        me.setName(student.getName());
        me.setHead(student.getUser().getPhoto());
        // The grade is sent one lower than stored: grade "3" goes out as "2", and no grade goes
        // out as "0". A grade that is not a number makes parseInt throw.
        me.setGrade(String.valueOf(student.getGrade() == null ? 0 : Integer.parseInt(student.getGrade()) - 1));
        // Level "2" is sent as vip 1; any other level, null included, as 0.
        me.setVip("2".equals(student.getLevel()) ? 1 : 0);
        // The member name carries this JSON, and toWebRTCUser parses it back on every peer to
        // learn the id, head, grade and vip.
        final String name = JSON.toJSONString(me);
        new Thread() {
            @Override
            public void run() {
                try {
                    ManagerClient manager = new ManagerClient(PDConfig.CONFERENCE_MANAGER_URL,
                            PDConfig.CONFERENCE_SERVICE_ID, PDConfig.CONFERENCE_SERVICE_KEY);
                    // createToken and join wait on the server, which is why they run on this
                    // thread and not the UI thread.
                    String token = manager.createToken(mTeacher.getRoomId(), name, "presenter");
                    mConferenceClient.join(token, new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // onJoined touches mUserList and the views, so it is posted to the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onJoined();
                                }
                            });
                        }

                        @Override
                        public void onFailure(WoogeenException e) {
                            joinFailed(e);
                        }
                    });
                } catch (WoogeenException e) {
                    // Catches failures from the manager or the token request before join's own
                    // callback exists.
                    joinFailed(e);
                }
            }
        }.start();
    }

    private void joinFailed(WoogeenException e) {
        Log.d(TAG, "join failed: " + e.getMessage());
        showToast("进入教室失败");
        // A failed join closes the classroom; there is no retry.
        finish();
    }

    private void onJoined() {
        // Cleared first, so a second call cannot duplicate members.
        mUserList.clear();
        for (User user : mConferenceClient.getUsers()) {
            mUserList.add(toWebRTCUser(user));
        }
        updateUserList();
        // Streams already published at join time are passed through onStreamAdded. This comes
        // after mUserList is filled because teacherRtcId looks the teacher up there.
        for (RemoteStream stream : mConferenceClient.getRemoteStreams()) {
            onStreamAdded(stream);
        }
    }

    /** The member's own PDWebRTCUser when its name carries one, else just its name. */
    private static PDWebRTCUser toWebRTCUser(User user) {
        PDWebRTCUser result;
        // A name such as "Alice" does not start with "{" and becomes a user with only that name
        // and a null id, so it never matches the teacher or the student.
        if (user.getName().startsWith("{")) {
            result = JSON.parseObject(user.getName(), PDWebRTCUser.class);
        } else {
            result = new PDWebRTCUser();
            result.setName(user.getName());
        }
        if (result.getGrade() == null) {
            result.setGrade("0");
        }
        // The conference id always overwrites any rtcid that came in the name JSON.
        result.setRtcid(user.getId());
        return result;
    }

    /** The teacher's id in the conference, or null while the teacher is not in the room. */
    private String teacherRtcId() {
        for (PDWebRTCUser user : mUserList) {
            // Compares the app user id. Members without a parsed id never match, because
            // equals(null) is false.
            if (mTeacher.getUser().getId().equals(user.getId())) {
                return user.getRtcid();
            }
        }
        return null;
    }

    private void updateUserList() {
        // The refresh is skipped while the users page has no view.
        if (mUsersPage.getView() != null) {
            mUsersPage.updateUserList();
        }
    }

    /** The one place the classroom's own messages are made: {"tag": tag, "data": data}. */
    private void send(String tag, Object data, String receiver) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("tag", tag);
        message.put("data", data);
        // Chat passes a null receiver; ask passes the teacher's conference id.
        mConferenceClient.send(message.toString(), receiver, new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFailure(WoogeenException e) {
                // A failed send only shows a toast and is not retried.
                showToast("发送失败");
            }
        });
    }

    public void onSendMsgClick(String text) throws JSONException {
        // A chat reuses PDWebRTCUser as the message: the sender's name, head and content.
        PDWebRTCUser message = new PDWebRTCUser();
        message.setName(PDGlobal.getStudent().getName());
        message.setHead(PDGlobal.getStudent().getUser().getPhoto());
        message.setContent(text);
        // The fastjson text is rebuilt as an org.json object, so data nests as an object rather
        // than a quoted string.
        send("chat", new JSONObject(JSON.toJSONString(message)), null);
        // The student's own message is listed as soon as the send is issued, without waiting for
        // its callback.
        mChatMessageList.add(message);
        mMessagePage.updateMessageList();
    }

    public void onAskClick(boolean ask) throws JSONException {
        String teacher = teacherRtcId();
        // The ask goes only to the teacher, so it cannot be sent while the teacher is not a
        // member.
        if (teacher == null) {
            showToast("老师不在教室");
            return;
        }
        send("ask", ask, teacher);
    }

    public List<PDWebRTCUser> getUserList() {
        // Returns the live list, so the pages see every later change.
        return mUserList;
    }

    public List<PDWebRTCUser> getChatMessageList() {
        return mChatMessageList;
    }

    @Override
    public Fragment[] createViewPagerFragments(VViewPager pager) {
        mUsersPage = new PDClassroomUsersActivity();
        mMessagePage = new PDClassroomMessageActivity();
        // The pages sit at index 0 for users, 1 for messages and 2 for help. onMessageReceived
        // relies on index 1 being the message page when it counts unread chats.
        return new Fragment[]{
                startVirtualActivity(mUsersPage, createTransmitData(PDClassroomUsersActivity.KEY_CLASS_ROOM, this)),
                startVirtualActivity(mMessagePage, createTransmitData(PDClassroomMessageActivity.KEY_CLASS_ROOM, this)),
                startVirtualActivity(new PDHelpActivity())
        };
    }

    @Override
    protected void onBtnBackClick() {
        // Leaves with a null callback, then closes at once without waiting.
        mConferenceClient.leave(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBtnBackClick();
    }

    @Override
    protected void startWhiteBoardActivity() {
        // Passes mBoard itself, so the whiteboard screen draws the same board and its received
        // strokes.
        startActivity(createIntent(PDWhiteBoardActivity.class,
                createTransmitData(PDWhiteBoardActivity.CLIENT_ROOM, mBoard)
                        .set(APDWhiteBoardActivity.TEACHER, mTeacher)
                        .set(PDWhiteBoardActivity.VIEW_READ_ONLY, PDGlobal.getReadOnlyStatus())));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Shows any evaluation that arrived while state was saved.
        showPendingEvaluation();
    }

    private void showPendingEvaluation() {
        if (mPendingEvaluation != null) {
            showDialog(mPendingEvaluation);
            // Cleared after showing, so each evaluation appears once.
            mPendingEvaluation = null;
        }
    }

    // ---- the board's pictures ----

    @Override
    protected void onStart() {
        super.onStart();
        // Picture observers are active only while this screen is started.
        mBoard.addPictureObserver(this);
        mBoard.addReloadObserver(this);
        // Pictures added while the screen was stopped were not loaded here, so the current
        // screen's pictures are reloaded on every start.
        reloadPictures(mBoard, mBoard.getCurScreenTag(), mBoard.getCurScreen().getPictureElementMap());
    }

    @Override
    protected void onStop() {
        // Removed so that, while another screen is in front, picture events no longer reach this
        // activity.
        mBoard.removePictureObserver(this);
        mBoard.removeReloadObserver(this);
        super.onStop();
    }

    /** Loads each of the screen's pictures that has no bitmap yet. */
    @Override
    public void reloadPictures(IMBoard board, String tag, VListMap<String, IMPictureElement> pictureElementMap) {
        for (int i = 0; i < pictureElementMap.count(); i++) {
            // Page, angle and sizes are passed as zeros because boardAddPicture here reads only
            // tag, id and url.
            boardAddPicture(board, tag, pictureElementMap.getKey(i), pictureElementMap.get(i).getUrl(), 0, 0, 0, 0, 0, 0);
        }
    }

    @Override
    public void boardAddPicture(IMBoard board, final String tag, final String id, final String url, int page, int angle,
                                float hWidth, float hHeight, float vWidth, float vHeight) {
        // The board decides whether this picture still needs loading; if not, no thread is
        // started.
        if (!board.allowLoadPicture(tag, id)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Each picture downloads on its own thread. Try-with-resources closes the stream
                // even when decoding fails.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Log.d(TAG, "picture not loaded: " + url);
                }
                // After an IOException the bitmap stays null, and that null is still reported
                // through loadPictureSucceed.
                final Bitmap loaded = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reported back on the UI thread, where mBoard is otherwise used.
                        mBoard.loadPictureSucceed(null, tag, id, loaded);
                    }
                });
            }
        }.start();
    }

    @Override
    public void boardLoadingPicture(IMBoard board, String tag, String id, Bitmap bitmap) {
        // Every picture event only repaints the board view.
        mBoardView.invalidate();
    }

    @Override
    public void boardLoadPictureSucceed(IMBoard board, String tag, String id, Bitmap bitmap) {
        mBoardView.invalidate();
    }

    @Override
    public void boardLoadPictureFailed(IMBoard board, String tag, String id, Bitmap bitmap) {
        mBoardView.invalidate();
    }

    @Override
    public void boardRotatePicture(IMBoard board, String tag, String id, int angle) {
        mBoardView.invalidate();
    }

    // ---- the conference ----

    @Override
    public void onUserJoined(final User user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserList.add(toWebRTCUser(user));
                updateUserList();
            }
        });
    }

    @Override
    public void onUserLeft(final User user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first entry with the leaving member's conference id is removed.
                for (int i = 0; i < mUserList.size(); i++) {
                    if (user.getId().equals(mUserList.get(i).getRtcid())) {
                        mUserList.remove(i);
                        break;
                    }
                }
                updateUserList();
            }
        });
    }

    /** The teacher's stream is subscribed when it appears. */
    @Override
    public void onStreamAdded(RemoteStream stream) {
        // Before the teacher is in mUserList, teacherRtcId is null and no stream is subscribed.
        if (stream.getRemoteUserId().equals(teacherRtcId())) {
            mConferenceClient.subscribe(stream, new ActionCallback<RemoteStream>() {
                @Override
                public void onSuccess(RemoteStream result) {
                    Log.d(TAG, "subscribed " + result.getId());
                }

                @Override
                public void onFailure(WoogeenException e) {
                    Log.d(TAG, "subscribe failed: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onStreamRemoved(RemoteStream stream) {
    }

    @Override
    public void onServerDisconnected() {
    }

    @Override
    public void onMessageReceived(String message, String origin) {
        try {
            final JSONObject json = new JSONObject(message);
            // Board messages sit under key "1" and go to the receive process on the UI thread. The
            // return keeps them from being read as tagged messages.
            if (json.has("1")) {
                final JSONObject board = json.getJSONObject("1");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mReceiveBoardProcess.onReceive(board);
                        } catch (JSONException e) {
                            Log.d(TAG, "not a board message: " + board);
                        }
                    }
                });
                return;
            }
            // A message with neither "1" nor "tag" throws here and is only logged, in the catch
            // below.
            final String tag = json.getString("tag");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("chat".equals(tag)) {
                        mChatMessageList.add(JSON.parseObject(json.optJSONObject("data").toString(), PDWebRTCUser.class));
                        mMessagePage.updateMessageList();
                        // Unread chats are counted only while page 1 is not showing. For example,
                        // two chats arriving on the users page make the badge read "2".
                        if (mPager.getCurrentItem() != 1) {
                            mUnreadCount++;
                            mTxtUnread.setText(String.valueOf(mUnreadCount));
                            mTxtUnread.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other tag reaches the listeners from bindNotifyListener, with opt
                        // giving null when there is no data.
                        notifyListener(tag, json.opt("data"));
                    }
                }
            });
        } catch (JSONException e) {
            Log.d(TAG, "not a classroom message: " + message);
        }
    }
}
