/*
 * Robolectric tests that drive the settings, feedback, answer-record, province and city, and
 * followed-teacher screens against the API server held in mServer. They check toasts, dialog
 * fragments, list rows, and the requests or records that server keeps. Each test starts the screen
 * it needs with the start, click and waitFor helpers inherited from AppTest. Some tests first add
 * data to the server so the screen has something to show. The version test removes the update it
 * adds in a finally block.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.wt.peidu.core.PDUserZoneInfo;
import com.wt.peidu.ui.actualize.activity.PDAnswerRecordActivity;
import com.wt.peidu.ui.actualize.activity.PDAttentionTeacherActivity;
import com.wt.peidu.ui.actualize.activity.PDCitySelectActivity;
import com.wt.peidu.ui.actualize.activity.PDFeedBackActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.activity.PDProvinceSelectActivity;
import com.wt.peidu.ui.actualize.activity.PDSettingActivity;
import com.wt.peidu.ui.actualize.dialog.PDShareAppDialog;
import com.wt.peidu.ui.actualize.dialog.PDUpdateTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest extends AppTest {

    /**
     * Taps the settings share row and returns the share dialog once it is attached. Each share
     * attempt below calls this again to get the dialog back.
     */
    private PDShareAppDialog share(PDSettingActivity setting) {
        click(setting, R.id.lay_share_app);
        return waitForFragment(setting, PDShareAppDialog.class);
    }

    @Test
    public void sharingGoesToWeChatOrQQAndQQReportsBack() {
        PDSettingActivity setting = start(PDSettingActivity.class);
        // With no WeChat package installed, tapping the WeChat button only raises the
        // install-first toast.
        share(setting).getView().findViewById(R.id.btn_wx).performClick();
        waitForToast("分享失败，请先安装微信");

        // Registering a package named com.tencent.mm with Robolectric's package manager makes the
        // app see WeChat as installed. The tap that follows has no assertion beyond not failing.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        share(setting).getView().findViewById(R.id.btn_wx).performClick();

        share(setting).getView().findViewById(R.id.btn_qq).performClick();
        // The QQ share is launched for a result. The test answers it with RESULT_OK and a
        // key_response extra holding {"ret":0}, which the app reports as a successful share.
        ShadowActivity.IntentForResult qq = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        waitForToast("分享成功");
    }

    @Test
    public void checkingTheVersionShowsAnUpdateOnlyWhenThereIsOne() {
        PDSettingActivity setting = start(PDSettingActivity.class);
        // Counts the requests made before the tap. The wait below then accepts only an
        // update-check request logged at or after that index, not one sent when the screen
        // started.
        int asked = mServer.requests.size();
        click(setting, R.id.lay_check_version);
        waitFor("the check", () -> mServer.requests.lastIndexOf("/a/tutor/update/check") >= asked);
        // With no update entry on the server, no dialog fragment is attached once pending work
        // settles.
        settle();
        assertTrue(setting.getSupportFragmentManager().getFragments().isEmpty());

        // Adds an update entry keyed "1" with versionCode 99 and content text, and the dialog must
        // show that content. The finally block clears the map even when the assertion fails.
        mServer.updates.put("1", ApiServer.map("versionCode", 99, "updateType", "2", "content", "新功能"));
        try {
            click(setting, R.id.lay_check_version);
            assertEquals("新功能", text(waitForFragment(setting, PDUpdateTipDialog.class).getView(), R.id.txt_content));
        } finally {
            mServer.updates.clear();
        }
    }

    @Test
    public void feedbackIsSentCountedAndLimited() {
        // Feedback here is submitted by a logged-in student.
        logIn("13800000001", "123456");
        PDFeedBackActivity feedback = start(PDFeedBackActivity.class);
        EditText opinion = feedback.findViewById(R.id.txt_opinion);
        StringBuilder full = new StringBuilder();
        // Fills the box to exactly 500 characters, then inserts a 501st at the end. The app
        // rejects it with the over-limit toast and the length stays 500.
        for (int i = 0; i < 500; i++) {
            full.append('好');
        }
        opinion.setText(full);
        opinion.setSelection(500);
        opinion.getText().insert(500, "多");
        waitForToast("你输入的字数已经超过了限制！");
        assertEquals(500, opinion.length());

        // The remaining count is 500 minus the text length, so three characters leave 497.
        opinion.setText("很好用");
        assertEquals("还可以输入497字", text(feedback.getWindow().getDecorView(), R.id.txt_remain_count));
        click(feedback, R.id.btn_submit);
        waitForToast("感谢您的反馈");
        // A successful submit closes the screen, and the server's last stored feedback entry
        // carries the typed content.
        assertTrue(feedback.isFinishing());
        assertEquals("很好用", mServer.feedback.get(mServer.feedback.size() - 1).get("content"));
    }

    /** The student's only answer record, as the records screen opened from the personal page shows it. */
    private static android.view.View onlyRecord(String phone) {
        PDMainActivity main = logIn(phone, "123456");
        click(main, R.id.btn_my);
        waitForFragment(main, PDPersonalActivity.class).getView().findViewById(R.id.lay_answer_record).performClick();
        PDAnswerRecordActivity records = start(PDAnswerRecordActivity.class, waitForNext(main, PDAnswerRecordActivity.class));
        ListView list = records.findViewById(R.id.answer_record_list);
        // Waits for the list to hold exactly one row, then builds that row's view straight from
        // the adapter rather than from laid-out children.
        waitFor("records", () -> list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void answerRecordsShowTheirTeacherAndDuration() {
        android.view.View row = onlyRecord("13800000001");
        assertEquals("王老师", text(row, R.id.txt_teacher_name));
        // The expected duration text reads 30 minutes 0 seconds.
        assertEquals("30分钟0秒", text(row, R.id.txt_tutor_time));

        // A record with no times yet shows no length and no date.
        mServer.records.add(ApiServer.map("student", mServer.addStudent("13900000071", "123456", "小杨", "7", "1"),
                "teacher", mServer.teachers.get(0), "isChecked", "0"));
        // The new student owns only this record, which onlyRecord's one-row wait requires. Its row
        // shows -1 for the length.
        android.view.View undatedRow = onlyRecord("13900000071");
        assertEquals("-1", text(undatedRow, R.id.txt_tutor_time));
        assertEquals("", text(undatedRow, R.id.txt_tutor_date));
    }

    @Test
    public void aProvinceThenACityIsDeliveredAsTheZone() {
        PDProvinceSelectActivity provinces = start(PDProvinceSelectActivity.class);
        ListView list = provinces.findViewById(R.id.province_list);
        // Row 10 of the province list reads Zhejiang. Clicking it opens the city screen, whose
        // first row reads Hangzhou.
        assertEquals("浙江", text(list.getAdapter().getView(10, null, list), R.id.txt_content));
        list.performItemClick(null, 10, 10);
        PDCitySelectActivity cities = start(PDCitySelectActivity.class, waitForNext(provinces, PDCitySelectActivity.class));
        PDUserZoneInfo[] zone = new PDUserZoneInfo[1];
        // Listens on key "1100" and casts the delivered data to PDUserZoneInfo. The one-element
        // array lets the lambda store it.
        cities.addListener("1100", (key, data) -> zone[0] = (PDUserZoneInfo) data);
        ListView cityList = cities.findViewById(R.id.list_city);
        assertEquals("杭州", text(cityList.getAdapter().getView(0, null, cityList), R.id.txt_content));
        cityList.performItemClick(null, 0, 0);
        assertEquals("浙江", zone[0].getProvince());
        assertEquals("杭州", zone[0].getCity());
        // Choosing a city finishes both selection screens, not just the city one.
        assertTrue(provinces.isFinishing());
        assertTrue(cities.isFinishing());
    }

    @Test
    public void followedTeachersShowTheirRows() {
        PDAttentionTeacherActivity followed = start(PDAttentionTeacherActivity.class);
        ListView list = followed.findViewById(R.id.attention_list);
        // The list's adapter is a HeaderViewListAdapter. Counting its wrapped adapter gives data
        // rows only, without header or footer views, and six followed teachers are expected.
        assertEquals(6, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
