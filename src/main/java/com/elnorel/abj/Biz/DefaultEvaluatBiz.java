package com.elnorel.abj.Biz;

import com.elnorel.abj.model.Evaluate;

import java.util.List;

/**
 * Every method here returns null without doing any work, so callers must handle a null result.
 */
public class DefaultEvaluatBiz implements EvaluateBiz {
    @Override
    public Evaluate evaluate(String userId, String newsId, String content) {
        return null;
    }

    @Override
    public List<Evaluate> getEvaluateByNewsId(String newsId) {
        return null;
    }
}
