/* Stand-in (stubs/) for the WeChat open SDK, an outside sign-in/share service that is not rebuilt:
 * the members the app calls. A request goes to the WeChat app as an intent, as the real SDK sends it. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
