/* Stand-in (stubs/) for the QQ open SDK, an outside sign-in/share service that is not rebuilt: the
 * members the app calls. A share goes to the QQ app for a result; its answer comes back through
 * handleResultData to the listener, as with the real SDK. */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
