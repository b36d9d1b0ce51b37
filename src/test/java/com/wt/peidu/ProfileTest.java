/*
 * Robolectric tests for the personal page and profile editing. Each test creates a student on the
 * server, logs in and opens the personal tab. It then edits profile fields through the string
 * editor, the sex, date and grade dialogs, or the photo dialog. Assertions check both the value
 * the server stores for the student and the text the screens show afterwards. The photo tests
 * answer the for-result intents the app starts for album, camera and crop themselves, writing a
 * generated PNG to the output path the app chose.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;

import com.wt.peidu.ui.actualize.activity.PDAnswerRecordActivity;
import com.wt.peidu.ui.actualize.activity.PDAttentionTeacherActivity;
import com.wt.peidu.ui.actualize.activity.PDBuyTimeActivity;
import com.wt.peidu.ui.actualize.activity.PDChangeUserInfoStringActivity;
import com.wt.peidu.ui.actualize.activity.PDFeedBackActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDMyQuestionNoteActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.activity.PDSettingActivity;
import com.wt.peidu.ui.actualize.activity.PDUserInfoActivity;
import com.wt.peidu.ui.actualize.activity.PDUserOrderActivity;
import com.wt.peidu.ui.actualize.dialog.PDBaseDialog;
import com.wt.peidu.ui.actualize.dialog.PDSetUserPhotoDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserDateDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserGradeDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserSexDialog;
import com.wt.peidu.wiget.PickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    /**
     * Both fields are set by newStudent, which must run before profile or any personal-page
     * lookup.
     */
    private PDMainActivity mMain;
    private View mPersonal;

    /**
     * Adds a student at the given level with 3725 seconds left and 60 used, logs in and opens the
     * personal tab. Saved values later show up in the returned map, so tests read them from it.
     */
    private Map<String, Object> newStudent(String phone, String level) {
        Map<String, Object> student = mServer.addStudent(phone, "123456", "小明", "7", level);
        student.put("leftTime", "3725");
        student.put("usedTime", "60");
        mMain = logIn(phone, "123456");
        click(mMain, R.id.btn_my);
        mPersonal = waitForFragment(mMain, PDPersonalActivity.class).getView();
        return student;
    }

    /** The profile, opened from the personal page. */
    private PDUserInfoActivity profile() {
        mPersonal.findViewById(R.id.lay_user).performClick();
        return start(PDUserInfoActivity.class, waitForNext(mMain, PDUserInfoActivity.class));
    }

    @Test
    public void thePersonalPageShowsTheStudentAndEachRowOpensItsScreen() {
        newStudent("13900000031", "2");
        assertEquals("Hello 小明", text(mPersonal, R.id.txt_user_name));
        // Level 2 shows the VIP mark. Times are seconds split into hours, minutes and seconds:
        // 3725 is 1 h, 2 min, 5 s, giving 01:02:05, and 60 gives 00:01:00.
        assertEquals(View.VISIBLE, mPersonal.findViewById(R.id.img_vip).getVisibility());
        assertEquals("01:02:05\n剩余答疑", text(mPersonal, R.id.txt_remainder_answer_time));
        assertEquals("00:01:00\n累计答疑", text(mPersonal, R.id.txt_cumulative_answer_time));
        // Pairs each personal-page view id with the screen class it must start. After each click,
        // waitForNext looks for that class.
        Object[][] rows = {{R.id.lay_user, PDUserInfoActivity.class}, {R.id.lay_buy_time, PDBuyTimeActivity.class},
                {R.id.lay_answer_time_order, PDUserOrderActivity.class}, {R.id.lay_question_note, PDMyQuestionNoteActivity.class},
                {R.id.lay_answer_record, PDAnswerRecordActivity.class}, {R.id.lay_my_attention_teacher, PDAttentionTeacherActivity.class},
                {R.id.lay_feedback, PDFeedBackActivity.class}, {R.id.btn_setting, PDSettingActivity.class}};
        for (Object[] row : rows) {
            mPersonal.findViewById((Integer) row[0]).performClick();
            waitForNext(mMain, (Class<?>) row[1]);
        }
    }

    /**
     * Taps a profile row and starts the string editor it opens.
     */
    private PDChangeUserInfoStringActivity edit(PDUserInfoActivity info, int row) {
        click(info, row);
        return start(PDChangeUserInfoStringActivity.class, waitForNext(info, PDChangeUserInfoStringActivity.class));
    }

    /**
     * Submits a value the editor must refuse and checks the dialog message. It then dismisses the
     * dialog and waits until no fragment remains, so the next input starts with no dialog up.
     */
    private static void refused(PDChangeUserInfoStringActivity edit, String value, String message) {
        type(edit, R.id.txt_item_str, value);
        click(edit, R.id.btn_ok);
        assertEquals(message, dialogText(edit));
        waitForFragment(edit, PDBaseDialog.class).getView().findViewById(R.id.btn_ok).performClick();
        waitFor("dialog closed", () -> edit.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void textFieldsAreCheckedSavedAndShown() {
        Map<String, Object> student = newStudent("13900000032", "1");
        PDUserInfoActivity info = profile();
        PDChangeUserInfoStringActivity nickname = edit(info, R.id.lay_user_info_name);
        // Empty and non-Chinese nicknames are refused. An eight-character entry is cut to its
        // first six characters.
        refused(nickname, "", "请输入昵称");
        refused(nickname, "Tom", "昵称必须是中文");
        type(nickname, R.id.txt_item_str, "一二三四五六七八");
        assertEquals("一二三四五六", text(nickname.getWindow().getDecorView(), R.id.txt_item_str));
        type(nickname, R.id.txt_item_str, "小强");
        click(nickname, R.id.btn_ok);
        waitFor("nickname saved", () -> nickname.isFinishing());
        // A saved nickname reaches the server record, the profile row and the personal page
        // greeting.
        assertEquals("小强", student.get("name"));
        assertEquals("小强", text(info.getWindow().getDecorView(), R.id.txt_user_info_name));
        assertEquals("小强", text(mPersonal, R.id.txt_user_name));

        PDChangeUserInfoStringActivity qq = edit(info, R.id.lay_qq);
        // Four digits fall below the five-to-ten digit range. Five digits is accepted and stored
        // in the map ApiServer.user returns for the student.
        refused(qq, "1234", "请输入5到10位数字的QQ号");
        type(qq, R.id.txt_item_str, "12345");
        click(qq, R.id.btn_ok);
        waitFor("qq saved", () -> qq.isFinishing());
        assertEquals("12345", ApiServer.user(student).get("qq"));
        assertEquals("12345", text(info.getWindow().getDecorView(), R.id.txt_user_qq));
    }

    @Test
    public void sexBirthdayAndGradeDialogsSaveTheirChoice() {
        Map<String, Object> student = newStudent("13900000033", "1");
        PDUserInfoActivity info = profile();
        click(info, R.id.lay_user_info_sex);
        View sex = waitForFragment(info, PDUserSexDialog.class).getView();
        ((RadioButton) sex.findViewById(R.id.rb_woman)).setChecked(true);
        // Choosing the woman button shows 女 and stores sex as 2.
        sex.findViewById(R.id.btn_ok).performClick();
        waitFor("sex shown", () -> "女".equals(text(info.getWindow().getDecorView(), R.id.txt_user_info_sex)));
        assertEquals("2", ApiServer.user(student).get("sex"));

        click(info, R.id.lay_user_info_birthday);
        View date = waitForFragment(info, PDUserDateDialog.class).getView();
        ((PickerView) date.findViewById(R.id.pv_month)).setSelected(10);
        ((PickerView) date.findViewById(R.id.pv_day)).setSelected(22);
        // Picker positions are zero-based: month index 10 and day index 22 give 11-23. The year is
        // left as picked and read back without its 年 suffix.
        String year = ((PickerView) date.findViewById(R.id.pv_year)).getSelectedStr().replace("年", "");
        date.findViewById(R.id.btn_ok).performClick();
        waitFor("birthday shown", () -> (year + "-11-23").equals(text(info.getWindow().getDecorView(), R.id.txt_user_info_birthday)));
        assertEquals(year + "-11-23", ApiServer.user(student).get("birthday"));
        // After logging in again, a newly started profile screen shows the same birthday.
        logIn("13900000033", "123456");
        assertEquals(year + "-11-23", text(start(PDUserInfoActivity.class).getWindow().getDecorView(), R.id.txt_user_info_birthday));

        // Uses the earlier profile screen. Grade index 1 shows second grade and stores grade 2.
        click(info, R.id.lay_user_info_grade);
        View grade = waitForFragment(info, PDUserGradeDialog.class).getView();
        ((PickerView) grade.findViewById(R.id.pv_grade)).setSelected(1);
        grade.findViewById(R.id.btn_ok).performClick();
        waitFor("grade shown", () -> "二年级".equals(text(info.getWindow().getDecorView(), R.id.txt_user_info_grade)));
        assertEquals("2", student.get("grade"));
    }

    @Test
    public void anAlbumPhotoIsUploadedSavedAndShown() throws Exception {
        Map<String, Object> student = newStudent("13900000034", "1");
        PDUserInfoActivity info = profile();
        click(info, R.id.lay_user_info_photo);
        waitForFragment(info, PDSetUserPhotoDialog.class).getView().findViewById(R.id.btn_select_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The pick intent carries an EXTRA_OUTPUT uri. The test writes the PNG at that path and
        // returns RESULT_OK with an empty intent, and the success toast follows.
        File picked = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        waitForToast("修改头像成功");
        String photo = (String) ApiServer.user(student).get("photo");
        // The saved photo URL must lie under the server's student head-photo path, answer 200 when
        // fetched, and be the tag of the profile image view.
        assertTrue(photo, photo.startsWith("http://127.0.0.1/Tutor/head_student/"));
        java.net.HttpURLConnection photoFile = (java.net.HttpURLConnection) new java.net.URL(photo).openConnection();
        assertEquals(200, photoFile.getResponseCode());
        assertEquals(photo, info.findViewById(R.id.img_user_info_photo).getTag());
    }

    @Test
    public void aCameraPhotoIsSavedAsCroppedAndAPickBackedOutOfChangesNothing() throws Exception {
        Map<String, Object> student = newStudent("13900000035", "1");
        PDUserInfoActivity info = profile();
        // Settles pending work, clears earlier toasts and drains every queued for-result intent.
        // The checks after the cancel loop then see only what cancelling produced.
        settle();
        ShadowToast.reset();
        while (shadowOf(info).getNextStartedActivityForResult() != null) {
        }
        // Cancels an album pick and then a camera shot. Each cancel must close the dialog without
        // starting another activity or raising a toast.
        for (int button : new int[] {R.id.btn_select_from_album, R.id.btn_take_photo}) {
            click(info, R.id.lay_user_info_photo);
            waitForFragment(info, PDSetUserPhotoDialog.class).getView().findViewById(button).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
            waitFor("dialog closed", () -> info.getSupportFragmentManager().getFragments().isEmpty());
        }
        settle();
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());

        click(info, R.id.lay_user_info_photo);
        waitForFragment(info, PDSetUserPhotoDialog.class).getView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The PNG is written to the camera intent's EXTRA_OUTPUT path. A RESULT_OK then makes the
        // app start a crop intent.
        try (FileOutputStream out = new FileOutputStream(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(png());
        }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop returns a 170 by 200 bitmap in the data extra. The uploaded file decodes to
        // width 170, not the 40-pixel capture, so the cropped image is what was saved.
        android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(170, 200, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("修改头像成功");
        try (java.io.InputStream saved = new java.net.URL((String) ApiServer.user(student).get("photo")).openStream()) {
            assertEquals(170, android.graphics.BitmapFactory.decodeStream(saved).getWidth());
        }
    }

    /**
     * Encodes a 40 by 40 single-colour bitmap as PNG bytes. The quality argument has no effect on
     * PNG, which is lossless.
     */
    private static byte[] png() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff43a047);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
