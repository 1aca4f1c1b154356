/*
 * Holds a survey as plain data: prompt text, a support contact string and a list of Question
 * entries, each with its text and its answer option strings.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

public class SurveyInfo  {

    /**
     * 提示文字
     */
    private String reviewTips;
    /**
     * 联系方式
     */
    private String supportContact;
    /**
     * 问题列表
     */
    private List<Question> surveyInfo;

    /**
     * The list lives in the field surveyInfo but is exposed as questions; the stored reference is
     * returned as is and is null until set.
     */
    public List<Question> getQuestions() {
        return surveyInfo;
    }

    public String getReviewTips() {
        return reviewTips;
    }

    public String getSupportContact() {
        return supportContact;
    }

    public void setQuestions(List<Question> questions) {
        this.surveyInfo = questions;
    }

    public void setReviewTips(String reviewTips) {
        this.reviewTips = reviewTips;
    }

    public void setSupportContact(String supportContact) {
        this.supportContact = supportContact;
    }

    /**
     * Static nested, so it can be built without a SurveyInfo; one question with its options in
     * list order.
     */
    public static class Question {

        private String questionText;
        /**
         * 答案选项
         */
        private List<String> answerOptions;

        public List<String> getAnswerOptions() {
            return answerOptions;
        }

        public String getQuestionText() {
            return questionText;
        }

        public void setAnswerOptions(List<String> answerOptions) {
            this.answerOptions = answerOptions;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }
    }

}
