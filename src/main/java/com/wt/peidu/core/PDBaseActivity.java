package com.wt.peidu.core;

import org.vwork.mobile.ui.AVActivity;

/**
 * The app's screen base.
 */
public class PDBaseActivity extends AVActivity {
}
