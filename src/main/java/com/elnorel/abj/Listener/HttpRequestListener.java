/*
 * Callback pair for asynchronous requests: onSuccess carries an untyped result object, onFailer a
 * message.
 */
package com.elnorel.abj.Listener;

public interface HttpRequestListener {
    void onSuccess(Object obj);

    void onFailer(String msg);
}
