package com.wt.peidu.ui.actualize.activity;

import com.wt.peidu.ui.display.activity.APDBadEvaluationActivity;

/**
 * Concrete activity that adds nothing to APDBadEvaluationActivity, inheriting all behaviour.
 */
public class PDBadEvaluationActivity extends APDBadEvaluationActivity {
}
