/*
 * Extends orderInfo with a seller id and name, so one object carries buyer, amount and seller
 * fields together.
 */
package cn.braratec.mine.model;

/**
 * 好友充值订单
 */
public class OrderInfoOne extends orderInfo {
    /**
     * The seller id is kept as a string here.
     */
    private String sellerId;
    private String sellerName;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
