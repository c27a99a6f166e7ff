/*
 * Screen contract for the news list: supplies query inputs, then shows the loaded list or a
 * failure message.
 */
package com.elnorel.abj.View;

import com.elnorel.abj.model.News;

import java.util.List;

public interface NewsView {
    String getTime();

    String getString();
    String getUserID();

    void showList(List<News> list);

    void showListFailer(String msg);
}
