/*
 * Holds one question text and its answer, filled by DatabaseAdapter from a single database row.
 */
package com.renlerel.brainteaser;

public class Question {
    String question;
    String answer;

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
}
