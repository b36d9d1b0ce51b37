/* Stand-in (stubs/) for Umeng's analytics agent, an outside reporting service that is not rebuilt:
 * the one call the app makes, which reports nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Called before the app ends its process; the real agent saves its session there. */
    public static void onKillProcess(Context context) {
    }
}
