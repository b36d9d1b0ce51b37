package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wt.peidu.ui.actualize.activity.PDLoginActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDSplashActivity;
import com.wt.peidu.ui.actualize.dialog.PDBaseDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.StubServers;

/**
 * What the app's tests share: the stub servers, waiting while the app talks to them, and reading
 * what the screens show.
 */
public abstract class AppTest {

    protected ApiServer mServer;

    @Before
    public void startServers() throws Exception {
        mServer = StubServers.api();
        // The phone's storage card, where the app keeps its pictures and downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Lets the main looper and the app's clock run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while with nothing to wait for: for what must not happen. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A step of a test that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** A picture picked while the FTP server refuses uploads: the failure is told, and no note is made. */
    protected void pickWithUploadsRefused(Step pick) throws Exception {
        int notes = mServer.notes.size();
        StubServers.ftp().refuseUploads(true);
        try {
            pick.run();
            waitFor("refused", () -> ShadowToast.showedToast("上传图片失败，请重新上传"));
            settle();
            assertEquals(notes, mServer.notes.size());
        } finally {
            StubServers.ftp().refuseUploads(false);
        }
    }

    /** The next screen the activity starts, once it has started one. */
    public static Intent waitForNext(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Drags a finger across the view's middle, from a quarter to three quarters of its width. */
    public static void drag(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y, 0));
    }

    /** A finger's tap on the middle of the view, as its window gets it, once the view is laid out. */
    public static void tap(View view) {
        waitFor("laid out", () -> view.getWidth() > 0 && !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog or page of that kind the activity holds, once it holds one. */
    public static <T extends Fragment> T waitForFragment(FragmentActivity activity, Class<T> kind) {
        Object[] found = new Object[1];
        waitFor(kind.getSimpleName(), () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    /** The message PDShowDialogUtils shows. */
    public static String dialogText(FragmentActivity activity) {
        return text(waitForFragment(activity, PDBaseDialog.class).getView(), R.id.txt);
    }

    /** Starts the app as after its first run, logs in on the login screen and returns main. */
    public static PDMainActivity logIn(String phone, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirst", false).putBoolean("isLogin", false).commit();
        PDSplashActivity splash = start(PDSplashActivity.class);
        PDLoginActivity login = start(PDLoginActivity.class, waitForNext(splash, PDLoginActivity.class));
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return start(PDMainActivity.class, waitForNext(login, PDMainActivity.class));
    }
}
