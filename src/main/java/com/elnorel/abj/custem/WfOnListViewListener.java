/*
 * Callback with two events, onRefresh and onLoadMore, through which a list view notifies its
 * owner.
 */
package com.elnorel.abj.custem;

public interface WfOnListViewListener {
    public void onRefresh();
    public void onLoadMore();
}
