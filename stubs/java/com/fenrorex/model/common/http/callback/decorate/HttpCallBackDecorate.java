// Stand-in for the maker's library com.fenrorex.model.common (not served anywhere): the callback
// of an HTTP request, called on the main thread: onBefore, then onSuccess / onFail / onError,
// then onAfter.
package com.fenrorex.model.common.http.callback.decorate;

public abstract class HttpCallBackDecorate {
    public void onBefore() {
    }

    /** Called last, with the answer's body or the failure. */
    public void onAfter(String s) {
    }

    /** The server answered HTTP 200 with this body. */
    public abstract void onSuccess(String s);

    /** The request could not be made or read. */
    public abstract void onError(String s);

    /** The server answered with another HTTP status. */
    public abstract void onFail(String s);
}
