/*
 * Holds one points-change record as a plain mutable bean: when it happened, how many points
 * changed, and the order, amount, goods and seller involved. Each field has one matching getter
 * and setter, with no checks or derived values.
 */
package cn.braratec.mine.model;

/**
 * 积分记录
 */
@SuppressWarnings("unused")
public class IntegralRecord {
    /**
     * Stored as a raw long and returned unchanged, with no unit conversion here.
     */
    private long recordTime;
    /**
     * Kept as an int, so negative and positive changes both fit.
     */
    private int changeIntegral;
    private String orderSn;
    private double orderAmount;
    private String goodsName;
    private String sellerName;

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getChangeIntegral() {
        return changeIntegral;
    }

    public void setChangeIntegral(int changeIntegral) {
        this.changeIntegral = changeIntegral;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
