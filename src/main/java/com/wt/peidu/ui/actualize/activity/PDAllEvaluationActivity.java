/*
 * Concrete activity that adds nothing to APDAllEvaluationActivity, inheriting all behaviour.
 */
package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDAllEvaluationActivity;

public class PDAllEvaluationActivity extends APDAllEvaluationActivity {
}
