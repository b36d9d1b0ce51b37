/* Stand-in (stubs/) for the WeChat open SDK, an outside sign-in/share service that is not rebuilt:
 * the members the app calls. A request goes to the WeChat app as an intent, as the real SDK sends it. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }

    public int errCode;
    public String transaction;
}
