/*
 * Holds one consumption record: seller name, order number and amount as text, a long addTime, and
 * a list of goods names, each with a getter and setter.
 */
package cn.braratec.mine.model;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumerEntity {
    private String sellerName;
    private String orderSn;
    private String orderAmount;
    private long addTime;
    /**
     * The goods list is stored by reference and is null until set; the amount is text, so totals
     * need parsing.
     */
    private List<String> goodsName;

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public List<String> getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(List<String> goodsName) {
        this.goodsName = goodsName;
    }
}
