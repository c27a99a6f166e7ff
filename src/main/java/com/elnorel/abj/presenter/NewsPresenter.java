/*
 * Loads a list for a time value read from the view and hands the outcome back to the view. A fresh
 * listener is created on each call.
 */
package com.elnorel.abj.presenter;

import com.elnorel.abj.Biz.NewsBiz;
import com.elnorel.abj.BizImp.INewsBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.View.NewsView;

import java.util.List;

public class NewsPresenter {
    private NewsView view;
    private NewsBiz biz;

    public NewsPresenter(NewsView view) {
        this.view = view;
        biz = new INewsBiz();
    }

    public void getNewsListTime() {
        String time = view.getTime();
        biz.getNewsListTime(time, new HttpRequestListener() {

            @Override
            public void onSuccess(Object request) {
                // The result is cast to a raw List with no element check, so the view receives
                // whatever object the NewsBiz implementation supplies.
                view.showList((List) request);
            }

            @Override
            public void onFailer(String code) {
                // The failure code is forwarded unchanged.
                view.showListFailer(code);
            }
        });
    }
}
