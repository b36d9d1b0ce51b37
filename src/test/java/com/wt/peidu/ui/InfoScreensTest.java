/*
 * Starts the information screens on their own with Robolectric, without a login or the stub
 * server. About Us shows its title and closes on back. The teacher page's "more" button opens all
 * evaluations, whose two tab buttons switch the pager and disable whichever tab is showing.
 * Consult opens the call dialog, and both its cancel and close buttons remove it.
 */
package com.wt.peidu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.wt.peidu.R;
import com.wt.peidu.ui.actualize.activity.PDAboutUsActivity;
import com.wt.peidu.ui.actualize.activity.PDAllEvaluationActivity;
import com.wt.peidu.ui.actualize.activity.PDBadEvaluationActivity;
import com.wt.peidu.ui.actualize.activity.PDTeacherInfoActivity;
import com.wt.peidu.ui.actualize.dialog.PDCallDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.vwork.mobile.ui.widget.VViewPager;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void aboutUsShowsItsTitleAndBackClosesIt() {
        // setupActivity takes the activity through create, start and resume, so views and
        // listeners are ready.
        PDAboutUsActivity about = Robolectric.setupActivity(PDAboutUsActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void teacherInfoMoreOpensAllEvaluationsWhoseTabsSwitchPages() {
        PDTeacherInfoActivity info = Robolectric.setupActivity(PDTeacherInfoActivity.class);
        info.findViewById(R.id.btn_more).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(PDAllEvaluationActivity.class.getName(), next.getComponent().getClassName());

        // Building from the intent the teacher page started passes on its extras.
        PDAllEvaluationActivity all = Robolectric.buildActivity(PDAllEvaluationActivity.class, next).setup().get();
        Button good = all.findViewById(R.id.btn_good);
        Button bad = all.findViewById(R.id.btn_bad);
        VViewPager pager = all.findViewById(R.id.pager);
        // The first tab is showing at the start, so its button is the disabled one.
        assertFalse(good.isEnabled());
        assertTrue(bad.isEnabled());

        bad.performClick();
        // Idling the main looper lets the page change and the new page's fragment run before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(good.isEnabled());
        assertFalse(bad.isEnabled());
        // The second fragment in the manager is the bad-evaluation page.
        Fragment page = all.getSupportFragmentManager().getFragments().get(1);
        assertTrue(page instanceof PDBadEvaluationActivity);
        assertEquals(10, ((android.widget.ListView) page.getView().findViewById(R.id.list_bad)).getCount());

        all.findViewById(R.id.img_back).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void consultOpensTheCallDialogThatCancelAndCloseShut() {
        PDTeacherInfoActivity info = Robolectric.setupActivity(PDTeacherInfoActivity.class);
        // Each pass reopens the dialog, so both buttons are checked from the same starting state.
        for (int button : new int[] {R.id.btn_cancel, R.id.btn_close}) {
            info.findViewById(R.id.btn_consult).performClick();
            ShadowLooper.idleMainLooper();
            // Index 0 is the dialog because the previous pass left no fragments behind.
            DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().getFragments().get(0);
            assertTrue(dialog instanceof PDCallDialog);
            assertTrue(dialog.getDialog().isShowing());
            dialog.getDialog().findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(info.getSupportFragmentManager().getFragments().isEmpty());
        }
    }
}
