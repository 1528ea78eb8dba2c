/*
 * Wraps a single Comment object in a field of its own, with a getter and setter.
 */
package cn.braratec.evaluate.model;

/**
 * 追加评论
 */
public class CommentOne {
    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
