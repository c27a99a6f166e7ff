/*
 * Implements NewsBiz with postNews returning null and the three list queries returning at once, so
 * the HttpRequestListener passed to them gets neither onSuccess nor onFailer.
 */
package com.elnorel.abj.Biz;

import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.News;

public class DefaultNewsBiz implements NewsBiz {

    @Override
    public News postNews(News news) {
        return null;
    }

    @Override
    public void getNewsListTime(String time, HttpRequestListener listener) {

    }

    @Override
    public void getNewsListByUserId(String UserId, HttpRequestListener listener) {

    }

    @Override
    public void getNewsListByMyevaluation(String UserId, HttpRequestListener listener) {

    }
}
