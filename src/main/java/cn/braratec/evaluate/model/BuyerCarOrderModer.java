/*
 * Plain bean for one order, with no validation: string ids and amount, integer seller and
 * parentCom values, a long addTime and a list of goods names, each with a getter and setter.
 */
package cn.braratec.evaluate.model;

import java.util.List;

/**
 * 订单
 */
public class BuyerCarOrderModer {
    private String orderId;
    private String orderSn;
    private String sellerName;
    private String orderAmount;
    private int sellerId;
    private int parentCom;
    /**
     * addTime is a long that stays 0 until set; this class does not interpret its unit.
     */
    private long addTime;
    /**
     * The list reference is stored and returned as given, so changes a caller makes through it
     * show up here; it is null until set.
     */
    private List<String> goodsName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public int getParentCom() {
        return parentCom;
    }

    public void setParentCom(int parentCom) {
        this.parentCom = parentCom;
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
