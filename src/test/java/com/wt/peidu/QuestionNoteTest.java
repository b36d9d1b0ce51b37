/*
 * Runs the question-note screens under Robolectric against the stub API server. albumPicture
 * writes a one-colour PNG into the app cache, and noteFromAlbum returns that file as the result of
 * the album pick that the question dialog starts. The first test then checks the server's newest
 * note, whose picture URL must be served by the server. The second test seeds 25 notes for one
 * student and opens "my notes". It checks the answered and unanswered rows, loading page two when
 * the list is scrolled to its end, the end-of-list toast, and that a refresh starts paging from
 * page one again.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDMyQuestionNoteActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.dialog.PDQuestionNoteDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionNoteTest extends AppTest {

    /** A picture file as the album hands it over. */
    static Uri albumPicture(int color) throws Exception {
        // The colour is part of the file name, so each colour gets its own file. 0xff8d6e63 is the
        // negative int -7508381, giving "album-7508381.png".
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri is what the activity receives as the data of the pick result.
        return Uri.fromFile(file);
    }

    /** The question button's dialog, its album button, and a picture of that colour picked there. */
    private static void noteFromAlbum(PDMainActivity main, int color) throws Exception {
        click(main, R.id.btn_question);
        waitForFragment(main, PDQuestionNoteDialog.class).getView().findViewById(R.id.btn_album).performClick();
        // The album button must have started an activity for result, and that activity must be a
        // pick.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The dialog must be gone before the result is delivered, so this step also checks that
        // the dialog closes itself once the picker opens.
        waitFor("dialog closed", () -> main.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof PDQuestionNoteDialog));
        // receiveResult pairs the result with the pick intent, so the main activity's
        // onActivityResult gets RESULT_OK and the file Uri.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(albumPicture(color)));
    }

    @Test
    public void anAlbumPictureBecomesANoteOnTheServer() throws Exception {
        // A phone number used by no other test gives this test its own account and notes.
        mServer.addStudent("13900000041", "123456", "小雨", "7", "1");
        PDMainActivity main = logIn("13900000041", "123456");
        noteFromAlbum(main, 0xff8d6e63);
        waitForToast("问题本上传成功");
        // The note added last to the server's list is taken as the one this upload made.
        Map<String, Object> note = mServer.notes.get(mServer.notes.size() - 1);
        String picture = (String) note.get("picture");
        // The URL is the assertion message, so a failure shows the address the server stored.
        assertTrue(picture, picture.startsWith("http://127.0.0.1/Tutor/board/"));
        // A real HTTP request checks that the stored address actually serves the uploaded file.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(picture).openConnection()).getResponseCode());

        // A picture the server does not store makes no note.
        pickWithUploadsRefused(() -> noteFromAlbum(main, 0xff6d4c41));
    }

    /**
     * Forces the screen's paging check without a touch scroll. The list is moved to its last row
     * and the main looper runs 100 ms so the rows get laid out. Then the listener the screen set
     * on the list is read from AbsListView's private field and called directly. This depends on
     * that field name; if it changes, getDeclaredField throws NoSuchFieldException.
     */
    private static void scrollToEnd(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(list);
        // The screen sees the first visible row, the number of rows on screen and the total row
        // count, then an idle state, which is what a finished scroll to the end reports.
        scroll.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void myNotesShowAnswersRefreshAndLoadPageByPage() throws Exception {
        Map<String, Object> student = mServer.addStudent("13900000042", "123456", "小雪", "7", "1");
        Object id = ApiServer.user(student).get("id");
        // The 25 notes differ only in createDate and updateDate, one millisecond apart, and only
        // the first note has a teacher.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> note = ApiServer.map("student", ApiServer.map("id", id), "picture", mServer.url("/files/loop1.png"),
                    "createDate", 1765000000000L + i, "updateDate", 1765000000000L + i);
            if (i == 0) {
                // This teacher's name is the "王老师" the answered row must show.
                note.put("teacher", ApiServer.user(mServer.teachers.get(0)));
            }
            mServer.notes.add(note);
        }
        PDMainActivity main = logIn("13900000042", "123456");
        click(main, R.id.btn_my);
        waitForFragment(main, PDPersonalActivity.class).getView().findViewById(R.id.lay_question_note).performClick();
        PDMyQuestionNoteActivity notes = start(PDMyQuestionNoteActivity.class, waitForNext(main, PDMyQuestionNoteActivity.class));
        ListView list = notes.findViewById(R.id.answer_question_note_list);
        // The list always holds one row more than the notes loaded: 26 once all 25 are in. So 21
        // means that 20 notes came with page one.
        assertEquals(21, list.getCount());
        View answered = MainScreenTest.row(list, 0);
        assertEquals("王老师", text(answered, R.id.txt_answer_teacher));
        assertEquals("已答疑", text(answered, R.id.txt_answer_status));
        assertEquals("未答疑", text(MainScreenTest.row(list, 1), R.id.txt_answer_status));

        scrollToEnd(list);
        waitFor("page 2", () -> list.getCount() == 26);
        // Clearing recorded toasts makes sure the next wait matches a toast caused by the second
        // scroll, not an earlier one.
        ShadowToast.reset();
        scrollToEnd(list);
        // With all 25 notes loaded, a further scroll to the end asks for no page and shows the "no
        // more content" toast instead.
        waitForToast("没有更多内容");

        // A refresh starts paging again.
        notes.onRefresh();
        // The count drops back to 21, and the next scroll loads page two again, so the refresh
        // reset the page index as well as the rows.
        waitFor("page 1 again", () -> list.getCount() == 21);
        scrollToEnd(list);
        waitFor("page 2 after the refresh", () -> list.getCount() == 26);
    }
}
