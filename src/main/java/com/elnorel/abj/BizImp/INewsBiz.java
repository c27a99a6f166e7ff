/*
 * Implements NewsBiz where postNews returns null and getNewsListByMyevaluation returns at once,
 * while the time and user-id list queries each post a Runnable to a new Handler.
 */
package com.elnorel.abj.BizImp;

import android.os.Handler;

import com.elnorel.abj.Biz.NewsBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.News;

public class INewsBiz implements NewsBiz {

    @Override
    public News postNews(News news) {
        return null;
    }

    @Override
    public void getNewsListTime(String time, final HttpRequestListener listener) {
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one; a delay of 0 still defers the Runnable to a later turn of that
        // loop.
        new  Handler().postDelayed(new Runnable(){
            public void run() {
            }
        }, 0);
    }

    @Override
    public void getNewsListByUserId(String UserId, final HttpRequestListener listener) {

        new  Handler().postDelayed(new Runnable(){
            public void run() {

            }
        }, 0);
    }

    @Override
    public void getNewsListByMyevaluation(String UserId, HttpRequestListener listener) {
    }
}
