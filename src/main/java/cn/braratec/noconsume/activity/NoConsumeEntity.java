/*
 * Holds one unconsumed order entry with a getter and setter per field and no validation: QR text,
 * store and goods names, order amount, order serial number, voucher number, a password string and
 * a creation time.
 */
package cn.braratec.noconsume.activity;

/**
 * 未消费二维码
 */
public class NoConsumeEntity {
    /**
     * Kept as plain text; nothing in this class renders or checks it.
     */
    private String qr;
    private String storeName;
    private String goodsName;
    /**
     * A String, so the amount is shown exactly as supplied and is never parsed here.
     */
    private String orderAmount;
    private String orderSn;
    private String voucherNo;
    private String passWord;
    /**
     * The only numeric field; it reads 0 until set.
     */
    private long addTime;

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
