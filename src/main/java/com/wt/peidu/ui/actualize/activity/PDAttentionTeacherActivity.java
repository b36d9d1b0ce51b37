package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDAttentionTeacherActivity;

/**
 * Concrete activity that adds nothing to APDAttentionTeacherActivity, inheriting all behaviour.
 */
public class PDAttentionTeacherActivity extends APDAttentionTeacherActivity {
}
