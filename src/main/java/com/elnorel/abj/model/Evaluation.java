/*
 * Carries one record as a plain mutable holder: an id, a user string, a time string, a content
 * string and an integer count. It has no no-argument constructor, so every instance comes from one
 * of the two constructors. The four-argument one leaves the count at its int default of 0, so
 * callers who need a real count must use the five-argument form or call the setter afterwards.
 */
package com.elnorel.abj.model;

public class Evaluation {
    private String id;
    private String Evaluation_user;
    private String Evaluation_timer;
    private String Evaluation_content;
    /**
     * A primitive int, so it is never null and starts at 0 until a constructor or setter assigns
     * it.
     */
    private int Evaluation_start_number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEvaluation_user() {
        return Evaluation_user;
    }

    public Evaluation(String id, String evaluation_user, String evaluation_timer, String evaluation_content, int evaluation_start_number) {
        this.id = id;
        // The capitalised fields need no "this." because the lowercase parameters do not shadow
        // them.
        Evaluation_user = evaluation_user;
        Evaluation_timer = evaluation_timer;
        Evaluation_content = evaluation_content;
        Evaluation_start_number = evaluation_start_number;
    }

    public int getEvaluation_start_number() {
        return Evaluation_start_number;
    }

    public void setEvaluation_start_number(int evaluation_start_number) {
        Evaluation_start_number = evaluation_start_number;
    }

    public void setEvaluation_user(String evaluation_user) {
        Evaluation_user = evaluation_user;
    }

    public String getEvaluation_timer() {
        return Evaluation_timer;
    }

    public void setEvaluation_timer(String evaluation_timer) {
        Evaluation_timer = evaluation_timer;
    }

    public String getEvaluation_content() {
        return Evaluation_content;
    }

    public void setEvaluation_content(String evaluation_content) {
        Evaluation_content = evaluation_content;
    }

    /**
     * Omits the count. For example, new Evaluation(id, u, t, c).getEvaluation_start_number()
     * returns 0.
     */
    public Evaluation(String id, String evaluation_user, String evaluation_timer, String evaluation_content) {
        this.id = id;
        Evaluation_user = evaluation_user;
        Evaluation_timer = evaluation_timer;
        Evaluation_content = evaluation_content;
    }
}
