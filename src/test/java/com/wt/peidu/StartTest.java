/*
 * Runs the launch path from the splash screen against the stub server. It covers a first run
 * through the guide to login, and a stored login that opens the main screen with the student,
 * teachers and pictures filled in. It also covers an update offer whose download ends in an
 * install intent, taking "later" on an optional update, and cancelling a download, which exits the
 * process. Each update test puts an entry in the server's update table and clears it in a finally
 * block so the offer does not outlive the test. The exit case swaps in a SecurityManager that
 * turns System.exit into an exception.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.actualize.activity.PDGuideActivity;
import com.wt.peidu.ui.actualize.activity.PDLoginActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDSplashActivity;
import com.wt.peidu.ui.actualize.dialog.PDUpdateDialog;
import com.wt.peidu.ui.actualize.dialog.PDUpdateTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        PDSplashActivity splash = start(PDSplashActivity.class);
        PDGuideActivity guide = start(PDGuideActivity.class, waitForNext(splash, PDGuideActivity.class));
        for (int i = 0; i < 3; i++) {
            // Three clicks on the flipper step past the guide pages, after which the login screen
            // must start.
            click(guide, R.id.viewFlipper);
        }
        waitForNext(guide, PDLoginActivity.class);
        // The default is true, so the check passes only if the guide stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("isFirst", true));
    }

    @Test
    public void aSavedAccountLogsInAndOpensMain() {
        // commit writes synchronously before the splash starts, so the splash reads the first-run
        // and login flags and the saved phone and password.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirst", false).putBoolean("isLogin", true)
                .putString("phone", "13800000001").putString("password", "123456").commit();
        PDSplashActivity splash = start(PDSplashActivity.class);
        waitForNext(splash, PDMainActivity.class);
        // These values come from the stub server's seeded account for 13800000001, and the time
        // fields are compared as strings.
        assertEquals("小明", PDGlobal.getStudent().getName());
        assertEquals(5, PDGlobal.getTeacherList().size());
        assertEquals(2, PDGlobal.getLoopPictures().size());
        assertEquals("3600", PDGlobal.getStudent().getLeftTime());
        assertEquals("1800", PDGlobal.getStudent().getUsedTime());
    }

    @Test
    public void anUpdateIsOfferedDownloadedAndInstalled() {
        // With updateType "1" the tip's second button starts the download. The next test uses type
        // "2", where the first button lets the start go on.
        mServer.updates.put("1", ApiServer.map("versionCode", 99, "updateType", "1", "content", "修复了问题"));
        try {
            PDSplashActivity splash = start(PDSplashActivity.class);
            PDUpdateTipDialog tip = waitForFragment(splash, PDUpdateTipDialog.class);
            assertEquals("修复了问题", text(tip.getView(), R.id.txt_content));
            tip.getView().findViewById(R.id.btn_two).performClick();
            // Running pending transactions adds the download dialog now, so it can be read
            // straight away.
            splash.getSupportFragmentManager().executePendingTransactions();
            // The download dialog is taken as the second fragment in the manager's list; a change
            // in what sits before it breaks this cast.
            PDUpdateDialog download = (PDUpdateDialog) splash.getSupportFragmentManager().getFragments().get(1);
            ProgressBar progress = download.getView().findViewById(R.id.pro_bar);
            // A one-element array lets the lambda store the intent, since a lambda may capture
            // only effectively final locals.
            Intent[] install = new Intent[1];
            waitFor("install", () -> (install[0] = shadowOf(splash).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // This MIME type asks the system's package installer to open the downloaded file.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertTrue(install[0].getData().getPath().endsWith("peidu.apk"));
            // The bar has to be nearly full by the time the install starts, so progress was
            // reported during the download.
            assertTrue(progress.getProgress() > 90);
            // The download dialog is being removed or already gone once the install begins.
            assertTrue(download.isRemoving() || !download.isAdded());
        } finally {
            mServer.updates.clear();
        }
    }

    @Test
    public void laterOnAnOptionalUpdateGoesOnWithTheStart() {
        mServer.updates.put("1", ApiServer.map("versionCode", 99, "updateType", "2", "content", "新版本"));
        try {
            // With isLogin false, going on after "later" must lead to the login screen rather than
            // the main screen.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isFirst", false).putBoolean("isLogin", false).commit();
            PDSplashActivity splash = start(PDSplashActivity.class);
            waitForFragment(splash, PDUpdateTipDialog.class).getView().findViewById(R.id.btn_one).performClick();
            waitForNext(splash, PDLoginActivity.class);
        } finally {
            mServer.updates.clear();
        }
    }

    @Test
    public void cancellingTheDownloadStartedAtLaunchClosesTheApp() {
        mServer.updates.put("1", ApiServer.map("versionCode", 99, "updateType", "1", "content", "新版本"));
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so a System.exit call comes back to the test as a SecurityException
        // carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            PDSplashActivity splash = start(PDSplashActivity.class);
            waitForFragment(splash, PDUpdateTipDialog.class).getView().findViewById(R.id.btn_two).performClick();
            splash.getSupportFragmentManager().executePendingTransactions();
            PDUpdateDialog download = (PDUpdateDialog) splash.getSupportFragmentManager().getFragments().get(1);
            try {
                download.getView().findViewById(R.id.btn_cancel_update).performClick();
                // Reaching this line means the cancel click returned without calling System.exit.
                fail("the app did not exit");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
            // The splash was finished before the exit call.
            assertTrue(splash.isFinishing());
        } finally {
            // Restoring the previous manager keeps exit blocked only for this test.
            System.setSecurityManager(before);
            mServer.updates.clear();
        }
    }
}
