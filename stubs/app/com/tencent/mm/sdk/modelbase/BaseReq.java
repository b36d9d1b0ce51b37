/* Stand-in (stubs/) for the WeChat open SDK, an outside sign-in/share service that is not rebuilt:
 * the members the app calls. A request goes to the WeChat app as an intent, as the real SDK sends it. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    /** Writes the request into the bundle sent to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }

    /** A request WeChat can take. */
    public abstract boolean checkArgs();
}
