/*
 * Carries the values of one customer-service row in mutable fields that a parser fills through the
 * setters. A field the parser leaves unset keeps its Java default: null for text and 0 for
 * numbers.
 */
package xyz.tortenia.sdk.platform.model.bean;

/**
 * One row of a customer-service response: a question group, an FAQ entry, a work order or a
 * reply. Each parser in CustomerServiceModel fills only its own fields.
 */
public class CustomerServiceItemModel {
    private String title;
    private String questionContent;
    private String groupName;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    private String createTime;
    private String replyContent;
    private String replyId;
    private String openId;
    private String workType;
    private String lastReply;
    /**
     * The int fields default to 0 when a parser leaves them unset, so a getter returning 0 cannot
     * tell a missing value from a real 0.
     */
    private int questionId;
    private int workId;
    private int contentType;
    private int workStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getLastReply() {
        return lastReply;
    }

    public void setLastReply(String lastReply) {
        this.lastReply = lastReply;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }
}
