/*
 * Implements EvaluateBiz by returning null from both evaluate and getEvaluateByNewsId, so callers
 * get neither an Evaluation nor a list.
 */
package com.elnorel.abj.Biz;

import com.elnorel.abj.model.Evaluation;

import java.util.List;

public class DefaultEvaluatBiz implements EvaluateBiz {
    @Override
    public Evaluation evaluate(String userId, String newsId, String content) {
        return null;
    }

    @Override
    public List<Evaluation> getEvaluateByNewsId(String newsId) {
        return null;
    }
}
