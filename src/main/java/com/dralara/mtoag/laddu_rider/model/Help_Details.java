/*
 * Holds one help entry for Help_Adapter, which displays only the question and answer; add, less
 * and id are carried along as plain strings.
 */
package com.dralara.mtoag.laddu_rider.model;

public class Help_Details {

    String question;
    String answer;
    String add;
    String less;
    String id;

    public Help_Details() {
    }

    /**
     * The arguments come in the order question, answer, id, add, less, with id third, which
     * differs from the field order.
     */
    public Help_Details(String question, String answer, String id, String add, String less) {
        this.question = question;
        this.answer = answer;
        this.add = add;
        this.less = less;
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getLess() {
        return less;
    }

    public void setLess(String less) {
        this.less = less;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
