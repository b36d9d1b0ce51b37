/* Stand-in (stubs/) for the QQ open SDK, an outside sign-in/share service that is not rebuilt: the
 * members the app calls. A share goes to the QQ app for a result; its answer comes back through
 * handleResultData to the listener, as with the real SDK. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
