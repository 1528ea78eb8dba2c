/*
 * Holds one comment's text and type together with the goods, store, user and order it belongs to,
 * all as strings with plain getters and setters. CommentOne and Evaluation each hold one of these.
 */
package cn.braratec.evaluate.model;

/**
 * 评论内容
 */
public class Comment {
    /**
     * The comment text itself; because the field shares the class name, getComment here returns a
     * String while the wrapper classes return a Comment.
     */
    private String comment;
    /**
     * comType is stored as text, so any code it carries must be compared as a string.
     */
    private String comType;
    private String goodsId;
    private String goodsName;
    private String storeName;
    private String userId;
    private String userName;
    private String orderId;
    private String storeId;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComType() {
        return comType;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
