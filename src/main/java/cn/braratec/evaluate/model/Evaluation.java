/*
 * Groups a Comment with the store and order ids and a list of Expand entries, so one object
 * carries both the comment and its extra items.
 */
package cn.braratec.evaluate.model;

import java.util.List;

/**
 * 评论（含评分项）
 */
public class Evaluation {
    private String storeId;
    private String orderId;
    private Comment comment;
    /**
     * The list is stored as passed in and is null until set.
     */
    private List<Expand> expand;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<Expand> getExpand() {
        return expand;
    }

    public void setExpand(List<Expand> expand) {
        this.expand = expand;
    }
}
