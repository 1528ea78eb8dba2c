/*
 * Carries the result of placing an order as three text fields, state, orderId and price, each with
 * a getter and setter; nothing here checks or converts them.
 */
package cn.braratec.collection.model;

/**
 * 下单结果
 */
public class zhifu {
    private String state;
    private String orderId;
    private String price;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
