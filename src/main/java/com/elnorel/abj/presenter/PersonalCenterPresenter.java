/*
 * Fetches the listings for the user id the view supplies and shows or hides the view's list
 * depending on the result. One listener, created in the constructor, serves every getMyNewsList
 * call.
 */
package com.elnorel.abj.presenter;

import com.elnorel.abj.Biz.NewsBiz;
import com.elnorel.abj.BizImp.INewsBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.View.PersonalCenterView;
import com.elnorel.abj.model.News;

import java.util.List;

public class PersonalCenterPresenter {
    private PersonalCenterView view;
    private NewsBiz biz;
    private HttpRequestListener listener;

    public PersonalCenterPresenter(PersonalCenterView centerView) {
        this.view = centerView;
        biz = new INewsBiz();
        listener = new HttpRequestListener() {
            @Override
            public void onSuccess(Object request) {
                // The cast is unchecked. An empty list hides the list view; a non-empty one first
                // makes the view visible and then fills it.
                List<News> list= (List<News>) request;
                if (list.size()==0){
                    view.hideListView();
                }else {
                    view.showListView();
                    view.showlist(list);
                }
            }

            // A failure is ignored, so the view keeps whatever state it had before.
            @Override
            public void onFailer(String code) {

            }
        };

    }

    public void getMyNewsList(){
        biz.getNewsListByUserId(view.getUserId(),listener);
    }
}
