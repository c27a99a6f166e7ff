package com.elnorel.abj.Biz;

import com.elnorel.abj.model.Evaluate;

import java.util.List;

/**
 * Returns the created Evaluate directly instead of going through a listener, unlike the other Biz
 * interfaces.
 */
public interface EvaluateBiz {
    Evaluate evaluate(String userId, String newsId, String content);

    List<Evaluate> getEvaluateByNewsId(String newsId);
}
