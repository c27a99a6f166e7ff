/*
 * Declares news operations where postNews returns its result directly, while the three list
 * queries report back through an HttpRequestListener instead of a return value.
 */
package com.elnorel.abj.Biz;

import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.News;

public interface NewsBiz {
    News postNews(News news);

    void getNewsListTime(String time, HttpRequestListener listener);

    void getNewsListByUserId(String UserId, HttpRequestListener listener);

    void getNewsListByMyevaluation(String UserId, HttpRequestListener listener);

}
