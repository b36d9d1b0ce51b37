/*
 * Checks the main screen reached through AppTest.logIn: switching between the list and personal
 * tabs, the teacher list's rows, its grade filter and pull-to-refresh, the joining rules for each
 * teacher state and student account, the picture carousel with its web dialog, and opening teacher
 * info. Rows come from the stub API server's data. row() reads them by building views directly
 * from the list's adapter, and ClassroomTest uses it too.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wt.peidu.core.PDGlobal;
import com.wt.peidu.ui.actualize.activity.PDClassroomActivity;
import com.wt.peidu.ui.actualize.activity.PDClassroomListActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.activity.PDTeacherInfoActivity;
import com.wt.peidu.ui.actualize.dialog.PDWebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /** A row of the list as its adapter makes it (the refresh header aside). */
    static View row(ListView list, int position) {
        // A list with a refresh header wraps its adapter in a HeaderViewListAdapter; unwrapping it
        // makes position 0 the first teacher rather than the header. A null convertView builds a
        // new view each time, so clicks act on that view rather than on a visible row.
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(position, null, list);
    }

    private ListView teachers(PDMainActivity main) {
        PDClassroomListActivity page = waitForFragment(main, PDClassroomListActivity.class);
        return page.getView().findViewById(R.id.teacher_list);
    }

    @Test
    public void mainShowsTheListPageAndItsTabsSwitchPages() {
        PDMainActivity main = logIn("13800000001", "123456");
        PDClassroomListActivity list = waitForFragment(main, PDClassroomListActivity.class);
        // The current tab's button is disabled, so it cannot be pressed again.
        assertFalse(main.findViewById(R.id.btn_main).isEnabled());
        click(main, R.id.btn_my);
        PDPersonalActivity personal = waitForFragment(main, PDPersonalActivity.class);
        // The pages are hidden and shown rather than replaced, so the same two fragment instances
        // are checked throughout.
        waitFor("personal page shown", () -> !personal.isHidden() && list.isHidden());
        assertFalse(main.findViewById(R.id.btn_my).isEnabled());
        assertTrue(main.findViewById(R.id.btn_main).isEnabled());
        click(main, R.id.btn_main);
        waitFor("list page shown", () -> !list.isHidden() && personal.isHidden());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void theTeacherListShowsFiltersAndRefreshes() {
        PDMainActivity main = logIn("13800000001", "123456");
        ListView list = teachers(main);
        waitForToast("刷新成功");
        View first = row(list, 0);
        assertEquals("王老师", text(first, R.id.txt_name));
        assertEquals("数学", text(first, R.id.txt_subject_info));
        assertEquals("初中", text(first, R.id.txt_grade_info));
        assertEquals("实验中学", text(first, R.id.txt_school_info));
        assertEquals("空闲", text(first, R.id.txt_state));
        // Row 4 holds an offline teacher: its join label keeps its text but is GONE.
        assertEquals("离线", text(row(list, 4), R.id.txt_state));
        // The join label is the view an offline teacher's row hides.
        assertEquals("进入教室", text(row(list, 4), R.id.txt_join_classroom));
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.txt_join_classroom).getVisibility());
        // The first teacher's star image is the start5 resource.
        assertEquals(R.mipmap.start5, shadowOf(((ImageView) first.findViewById(R.id.img_start)).getDrawable()).getCreatedFromResId());
        // A row reused for a teacher without a photo shows the default one, not the last teacher's.
        ImageView head = first.findViewById(R.id.img_head);
        android.graphics.drawable.Drawable loading = head.getDrawable();
        waitFor("photo loaded", () -> head.getDrawable() != loading);
        android.graphics.Bitmap photo = ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap();
        // Rebinding the first row's view to position 1, whose teacher now has no photo, must
        // replace the bitmap left over from the earlier load.
        PDGlobal.getTeacherList().get(1).getUser().setPhoto(null);
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, first, list);
        assertNotSame(photo, ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap());

        click(main, R.id.lay_grade);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The grade label stays disabled while its menu is open.
        assertFalse(main.findViewById(R.id.txt_grade).isEnabled());
        ListView items = menu.getContentView().findViewById(R.id.pop_menu_listView);
        items.performItemClick(items.getChildAt(2), 2, 2);
        // The list's count includes the refresh header, so subtracting 1 leaves the two teachers
        // of the chosen grade.
        waitFor("grade 2 teachers", () -> list.getCount() - 1 == 2);
        assertEquals("初中", text(main.getWindow().getDecorView(), R.id.txt_grade));
        assertTrue(main.findViewById(R.id.txt_grade).isEnabled());
        assertEquals("王老师", text(row(list, 0), R.id.txt_name));
        assertEquals("赵老师", text(row(list, 1), R.id.txt_name));

        // The first pull starts on a text view and the second on the photo, so both must let the
        // pull through.
        pull(list, R.id.txt_name);
        waitForToast("刷新成功");
        // The failing flag is reset in finally so a failed assertion cannot leave the server
        // failing for later tests.
        mServer.failing = true;
        try {
            pull(list, R.id.img_head);
            waitForToast("网络不给力，请稍后重试");
        } finally {
            mServer.failing = false;
        }
    }

    /** A pull down the list that starts on that view of its first row. */
    private static void pull(ListView list, int startOn) {
        // Clears earlier toasts, so an older refresh toast cannot satisfy the next waitForToast.
        ShadowToast.reset();
        waitFor("rows laid out", () -> list.getChildCount() > 1);
        // Child 0 is the refresh header, so child 1 is the first teacher's row.
        View row = list.getChildAt(1);
        View start = row.findViewById(startOn);
        // The view's position within its row plus the row's position within the list gives list
        // coordinates; the extra 5 keeps the touch inside the view.
        float x = row.getLeft() + start.getLeft() + 5;
        float y = row.getTop() + start.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the finger 300 pixels down and lifts it at 400.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + 400, 0));
    }

    @Test
    public void joiningFollowsTheTeachersStateAndTheStudentsLevel() {
        PDMainActivity main = logIn("13800000001", "123456");
        ListView list = teachers(main);
        waitForToast("刷新成功");
        // Pairs of row position and expected refusal toast: rows 3, 4, 2 and 1 each refuse the
        // first student for a different reason.
        String[][] refused = {{"3", "老师正在休息，请稍后再来"}, {"4", "老师已离线"}, {"2", "教师已满"}, {"1", "教室已满3人,您不是VIP不能进入教室"}};
        for (String[] teacher : refused) {
            row(list, Integer.parseInt(teacher[0])).findViewById(R.id.lay_join).performClick();
            waitForToast(teacher[1]);
        }
        row(list, 0).findViewById(R.id.lay_join).performClick();
        waitForNext(main, PDClassroomActivity.class);

        // The second account can join row 1, which refused the first account.
        PDMainActivity vip = logIn("13800000002", "123456");
        ListView vipList = teachers(vip);
        waitForToast("刷新成功");
        row(vipList, 1).findViewById(R.id.lay_join).performClick();
        waitForNext(vip, PDClassroomActivity.class);
    }

    @Test
    public void theCarouselShowsPicturesAndOpensTheirLinks() {
        PDMainActivity main = logIn("13800000001", "123456");
        teachers(main);
        ViewPager pager = main.findViewById(R.id.adv_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView picture = (ImageView) pager.getChildAt(0);
        waitFor("picture loaded", () -> picture.getDrawable() != null);
        picture.performClick();
        PDWebDialog web = waitForFragment(main, PDWebDialog.class);
        android.webkit.WebView page = web.getView().findViewById(R.id.web_view);
        // The dialog loads the stub server's page and gives it a JavaScript interface named
        // "android".
        assertEquals(mServer.url("/pages/1.html"), shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("android"));
        // A link to another site opens there, without the app's bridge.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://other.example/news.html");
        assertEquals("http://other.example/news.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(page).getJavascriptInterface("android"));
        web.getView().findViewById(R.id.btn_dialog_close).performClick();
        // The close button removes the dialog from its activity.
        waitFor("web dialog closed", () -> !web.isAdded());
    }

    @Test
    public void aTapOnATeachersHeadOpensTeacherInfo() {
        PDMainActivity main = logIn("13800000001", "123456");
        // A tap on the first teacher's photo opens the teacher info screen.
        row(teachers(main), 0).findViewById(R.id.img_head).performClick();
        waitForNext(main, PDTeacherInfoActivity.class);
    }
}
