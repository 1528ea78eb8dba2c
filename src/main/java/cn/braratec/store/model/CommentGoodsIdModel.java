/*
 * Holds one store comment as four strings (author name, comment text, commentClean and
 * commentTime), each with a getter and setter.
 */
package cn.braratec.store.model;

/**
 * 门店评论
 */
public class CommentGoodsIdModel {
    private String userName;
    private String comment;
    private String commentClean;
    /**
     * A String, so any sorting or date formatting is left to callers.
     */
    private String commentTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentClean() {
        return commentClean;
    }

    public void setCommentClean(String commentClean) {
        this.commentClean = commentClean;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
