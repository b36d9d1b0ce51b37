/*
 * Drives the account screens under Robolectric with the helpers this class inherits from AppTest:
 * start, type, click, and waits for toasts, dialogs and the next activity. Each test walks one
 * flow, from the input checks to the final result. Outcomes are checked against mServer, whose SMS
 * log, students, passwords and sessions show what the app sent.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.TextView;

import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.actualize.activity.PDForgetPasswordActivity;
import com.wt.peidu.ui.actualize.activity.PDLoginActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.activity.PDRegisterFirstActivity;
import com.wt.peidu.ui.actualize.activity.PDRegisterSecondActivity;
import com.wt.peidu.ui.actualize.activity.PDResetPasswordActivity;
import com.wt.peidu.ui.actualize.activity.PDSplashActivity;
import com.wt.peidu.ui.actualize.activity.PDUserInfoActivity;
import com.wt.peidu.ui.actualize.dialog.PDBaseDialog;
import com.wt.peidu.ui.actualize.dialog.PDExitDialog;
import com.wt.peidu.ui.actualize.dialog.PDUserGradeDialog;
import com.wt.peidu.wiget.PickerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /** The code the server's log shows as sent to that phone. */
    private String smsCode(String phone) {
        // Waits until an SMS to the phone is logged; without this wait the loop below could find
        // none and return null.
        waitFor("SMS to " + phone, () -> mServer.smsLog.stream().anyMatch(line -> line.contains(phone)));
        List<String> log = mServer.smsLog;
        String last = null;
        for (String line : log) {
            if (line.contains(phone)) {
                // The code is the last six characters of the latest line for that phone, so a
                // resent code wins over an earlier one.
                last = line.substring(line.length() - 6);
            }
        }
        return last;
    }

    @Test
    public void logInRefusesEmptyFieldsTrailingSpacesAndWrongPasswords() {
        PDLoginActivity login = start(PDLoginActivity.class);
        // Empty fields are checked in order: the phone number first, then the password, each with
        // its own toast.
        click(login, R.id.btn_login);
        waitForToast("请输入手机号");
        type(login, R.id.edt_account, "13800000001");
        click(login, R.id.btn_login);
        waitForToast("请输入密码");
        type(login, R.id.edt_password, "123456\u3000");
        click(login, R.id.btn_login);
        waitForToast("密码不能以空格结尾，请重新输入");
        type(login, R.id.edt_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password gets its own toast; the right one then opens the main screen as that
        // user.
        waitForToast("用户名或密码错误");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.btn_login);
        waitForNext(login, PDMainActivity.class);
        assertEquals("13800000001", PDGlobal.getStudent().getUser().getLoginName());
    }

    @Test
    public void signUpChecksCodeNicknamePasswordAndLogsIn() {
        PDRegisterFirstActivity first = start(PDRegisterFirstActivity.class);
        type(first, R.id.edt_account, "123");
        click(first, R.id.btn_verification);
        waitForToast("请输入正确的手机号码");
        type(first, R.id.edt_account, "13900000011");
        click(first, R.id.btn_verification);
        waitForToast("验证码已发送");
        // The send button is disabled as soon as the code has gone out.
        assertFalse(first.findViewById(R.id.btn_verification).isEnabled());
        // Types a code that must differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(first, R.id.edt_code, "000000".equals(smsCode("13900000011")) ? "111111" : "000000");
        click(first, R.id.btn_next);
        waitForToast("验证码错误");
        type(first, R.id.edt_code, smsCode("13900000011"));
        click(first, R.id.btn_next);
        PDRegisterSecondActivity second = start(PDRegisterSecondActivity.class, waitForNext(first, PDRegisterSecondActivity.class));

        // Each row holds a nickname, a password and the expected dialog text: a Latin nickname, a
        // seven-character one and a five-character password are each refused.
        String[][] refused = {
                {"Tom", "123456", "昵称必须是中文"},
                {"一二三四五六七", "123456", "昵称不能超过6个字"},
                {"小刚", "12345", "密码不能少于6位"},
        };
        for (String[] attempt : refused) {
            type(second, R.id.edt_account, attempt[0]);
            type(second, R.id.edt_password, attempt[1]);
            click(second, R.id.btn_register);
            assertEquals(attempt[2], dialogText(second));
            View dialog = waitForFragment(second, PDBaseDialog.class).getView();
            TextView message = dialog.findViewById(R.id.txt);
            // Waits for a layout with no layout pass pending, so the line count below is final.
            waitFor("message laid out", () -> message.getLayout() != null && !message.isLayoutRequested());
            // the dialog is wide enough to show the message whole, on one line
            assertEquals(1, message.getLayout().getLineCount());
            dialog.findViewById(R.id.btn_ok).performClick();
            // The next attempt starts only when no fragment is left, so waitForFragment cannot
            // find this dialog again.
            waitFor("dialog closed", () -> second.getSupportFragmentManager().getFragments().isEmpty());
        }
        // A password containing Chinese is refused with a toast rather than a dialog.
        type(second, R.id.edt_password, "密码123456");
        click(second, R.id.btn_register);
        waitForToast("密码不能包含中文");

        click(second, R.id.lay_grade);
        PDUserGradeDialog grades = waitForFragment(second, PDUserGradeDialog.class);
        PickerView grade = grades.getView().findViewById(R.id.pv_grade);
        // Index 2 in the picker is shown as the third grade and stored as 3 on the server, which
        // is checked at the end.
        grade.setSelected(2);
        grades.getView().findViewById(R.id.btn_ok).performClick();
        waitFor("grade shown", () -> "三年级".equals(text(second.getWindow().getDecorView(), R.id.txt_user_info_grade)));

        // With valid inputs, the sign-up logs the new student straight into the main screen.
        type(second, R.id.edt_account, "小刚");
        type(second, R.id.edt_password, "abcdef");
        click(second, R.id.btn_register);
        waitForNext(second, PDMainActivity.class);
        assertEquals("小刚", PDGlobal.getStudent().getName());
        assertEquals("3", mServer.students.get("13900000011").get("grade"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheCode() {
        mServer.addStudent("13900000012", "oldpass", "小华", "2", "1");
        PDForgetPasswordActivity forget = start(PDForgetPasswordActivity.class);
        type(forget, R.id.edt_account, "13900000012");
        click(forget, R.id.btn_verification);
        type(forget, R.id.edt_code, smsCode("13900000012"));
        type(forget, R.id.edt_password, "newpass");
        click(forget, R.id.btn_submit);
        waitForToast("提交成功");
        // Logging in with the new password proves the server stored it.
        logIn("13900000012", "newpass");
    }

    @Test
    public void changingThePasswordChecksTheConfirmationAndTheOldOne() {
        mServer.addStudent("13900000013", "oldpass", "小丽", "2", "1");
        PDMainActivity main = logIn("13900000013", "oldpass");
        click(main, R.id.btn_my);
        // The profile is reached through the user row of the personal fragment on the main screen.
        waitForFragment(main, PDPersonalActivity.class).getView().findViewById(R.id.lay_user).performClick();
        PDUserInfoActivity profile = start(PDUserInfoActivity.class, waitForNext(main, PDUserInfoActivity.class));
        click(profile, R.id.lay_change_password);
        PDResetPasswordActivity reset = start(PDResetPasswordActivity.class, waitForNext(profile, PDResetPasswordActivity.class));
        type(reset, R.id.txt_old_password, "oldpass");
        type(reset, R.id.txt_new_password, "newpass");
        // A confirmation one letter short is refused with its own toast.
        type(reset, R.id.txt_confirm_new_password, "newpas");
        click(reset, R.id.btn_reset_password);
        waitForToast("确认密码与新设密码不符，请重新输入");
        type(reset, R.id.txt_confirm_new_password, "newpass");
        type(reset, R.id.txt_old_password, "wrong");
        click(reset, R.id.btn_reset_password);
        waitForToast("旧密码错误");
        type(reset, R.id.txt_old_password, "oldpass");
        click(reset, R.id.btn_reset_password);
        waitForToast("修改成功");
        // A successful change closes the screen and replaces the password on the server.
        assertTrue(reset.isFinishing());
        assertEquals("newpass", mServer.passwords.get("13900000013"));
    }

    @Test
    public void loggingOutEndsTheSessionAndCancelKeepsIt() {
        PDMainActivity main = logIn("13800000001", "123456");
        click(main, R.id.btn_my);
        waitFor("personal page", () -> main.findViewById(R.id.btn_exit_account) != null);
        main.findViewById(R.id.btn_exit_account).performClick();
        PDExitDialog dialog = waitForFragment(main, PDExitDialog.class);
        // Cancel must close the dialog and keep the server session.
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        waitFor("dialog closed", () -> !dialog.isAdded());
        assertTrue(mServer.loggedIn("13800000001"));

        main.findViewById(R.id.btn_exit_account).performClick();
        waitForFragment(main, PDExitDialog.class).getView().findViewById(R.id.btn_ok).performClick();
        waitForNext(main, PDLoginActivity.class);
        assertFalse(mServer.loggedIn("13800000001"));
        // A fresh splash screen must then go to login, because no session is left.
        waitForNext(start(PDSplashActivity.class), PDLoginActivity.class);
    }
}
