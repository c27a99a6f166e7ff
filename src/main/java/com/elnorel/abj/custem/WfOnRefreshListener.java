/*
 * Single-event callback, onRefresh, for views that report only a refresh and no load-more event.
 */
package com.elnorel.abj.custem;

public interface WfOnRefreshListener {
    public void onRefresh();
}
