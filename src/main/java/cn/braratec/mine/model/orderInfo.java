/*
 * Holds a recharge order's buyer id, buyer name and goods amount as strings; OrderInfoOne extends
 * it with seller fields.
 */
package cn.braratec.mine.model;

/**
 * 充值订单
 */
public class orderInfo {
    private String buyerId;
    private String buyerName;
    /**
     * The amount is text, so callers must parse it before any arithmetic.
     */
    private String goodsAmount;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }
}
