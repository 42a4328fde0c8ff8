/*
 * Holds one question and its answer as a pair of strings for the FAQ list.
 */
package com.brarivik.swiferdount.page.faq;

class FaqItem {
    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    private String question;
    private String answer;
}
