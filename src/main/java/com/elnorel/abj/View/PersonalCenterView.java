/*
 * Screen contract for the personal center: supplies a user id, shows or hides the list, and
 * displays news or an error.
 */
package com.elnorel.abj.View;

import com.elnorel.abj.model.News;

import java.util.List;

public interface PersonalCenterView {
    String getUserId();

    void showlist(List<News> list);

    void showListFailer(String msg);

    void showListView();

    void hideListView();
}
