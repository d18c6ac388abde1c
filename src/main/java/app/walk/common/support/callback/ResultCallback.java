/*
 * Two-outcome result callback; HttpHelper calls one of its methods per request, on the main
 * thread.
 */
package app.walk.common.support.callback;

public interface ResultCallback {

    void onSuccess(Object object);

    void onFailure(int errCode, String errMsg);
}
