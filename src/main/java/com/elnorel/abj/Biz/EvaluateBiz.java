package com.elnorel.abj.Biz;

import com.elnorel.abj.model.Evaluation;

import java.util.List;

/**
 * Returns the created Evaluation directly instead of going through a listener, unlike the other Biz
 * interfaces.
 */
public interface EvaluateBiz {
    Evaluation evaluate(String userId, String newsId, String content);

    List<Evaluation> getEvaluateByNewsId(String newsId);
}
