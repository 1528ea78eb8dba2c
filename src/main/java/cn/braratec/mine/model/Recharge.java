/*
 * Holds one account record with an amount as text, a long addTime and a remark;
 * AccountDetailsAdapter reads all three to fill a row.
 */
package cn.braratec.mine.model;

/**
 * 账户记录（充值/支付）
 */
public class Recharge {
    private String amount;
    private long addTime;
    private String remark;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
