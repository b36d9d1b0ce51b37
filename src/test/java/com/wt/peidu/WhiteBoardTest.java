/*
 * Logs a student in, then opens the white board screen on an MBoard the test holds, so it can read
 * what the screen draws. The screen starts read-only and refuses colour changes and strokes until
 * event "1009" reaches notifyListener. After that it draws blue paths, turns pages, and puts a
 * picture from the album on the board. That picture's upload is stored as a note for the teacher
 * and shown with the same URL, and event "1031" finishes the screen.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDWhiteBoardActivity;
import com.wt.peidu.ui.display.activity.APDWhiteBoardActivity;
import com.wt.whiteboardlibs.base.MBoard;
import com.wt.whiteboardlibs.elements.AVPathElement;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardTest extends AppTest {

    @Test
    public void theBoardIsReadOnlyUntilClassStartsThenDrawsPagesAndPictures() throws Exception {
        mServer.addStudent("13900000061", "123456", "小林", "7", "1");
        PDMainActivity main = logIn("13900000061", "123456");
        // A JSON round trip turns the server's teacher map into the PDTeacher the screen expects.
        PDTeacher teacher = JSON.parseObject(JSON.toJSONString(mServer.teachers.get(0)), PDTeacher.class);
        MBoard board = new MBoard();
        PDGlobal.setReadOnlyStatus(true);
        // The board goes into the transmit data under CLIENT_ROOM, so the screen draws into this
        // instance. The read-only flag is set both globally and as an extra.
        PDWhiteBoardActivity screen = start(PDWhiteBoardActivity.class, main.createIntent(PDWhiteBoardActivity.class,
                main.createTransmitData(PDWhiteBoardActivity.CLIENT_ROOM, board)
                        .set(APDWhiteBoardActivity.TEACHER, teacher).set(PDWhiteBoardActivity.VIEW_READ_ONLY, true)));
        waitForToast("没有操作白板的权限,请举手");
        click(screen, R.id.btn_blue);
        waitForToast("没有操作白板的权限");
        drag(screen.findViewById(R.id.board));
        // A drag while read-only leaves page 0 without elements.
        assertTrue(board.getCurScreen().getElements(0).isEmpty());

        screen.notifyListener("1009", null);
        click(screen, R.id.btn_blue);
        // Once drawing is allowed, the chosen colour's button is disabled to mark it as the
        // current colour.
        assertFalse(screen.findViewById(R.id.btn_blue).isEnabled());
        // Dragging before layout would act on a view of zero size.
        waitFor("board laid out", () -> screen.findViewById(R.id.board).getWidth() > 0);
        drag(screen.findViewById(R.id.board));
        // The first element on page 0 is the dragged path, in the colour chosen just before.
        assertEquals(Color.BLUE, ((AVPathElement) board.getCurScreen().getElements(0).get(0)).getColor());
        click(screen, R.id.btn_down);
        assertEquals(1, board.getCurScreen().getPage());
        click(screen, R.id.btn_up);
        assertEquals(0, board.getCurScreen().getPage());

        pictureFromAlbum(screen, 0xff1e88e5);
        // Both conditions are needed: the element exists as soon as the picture is added, but its
        // bitmap is set only after loading.
        waitFor("picture on the board", () -> board.getCurScreen().getPictureElementMap().count() == 1
                && board.getCurScreen().getPictureElementMap().get(0).getBitmap() != null);
        Map<String, Object> note = mServer.notes.get(mServer.notes.size() - 1);
        assertEquals("王老师", ((Map<?, ?>) note.get("teacher")).get("name"));
        // The board shows the very URL that the server stored in the note.
        assertEquals(note.get("picture"), board.getCurScreen().getPictureElementMap().get(0).getUrl());

        // A picture the server does not store is not sent to the teacher.
        pickWithUploadsRefused(() -> pictureFromAlbum(screen, 0xff6d4c41));

        screen.notifyListener("1031", null);
        assertTrue(screen.isFinishing());
    }

    /** The camera button, its album item, and a picture of that colour picked there. */
    private static void pictureFromAlbum(PDWhiteBoardActivity screen, int color) throws Exception {
        click(screen, R.id.btn_camera);
        // Item 1, the second entry of the camera button's dialog, is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(QuestionNoteTest.albumPicture(color)));
    }
}
