/*
 * Holds one message for the user with an int order id and type, a long times value, and title and
 * content text, all through plain getters and setters.
 */
package cn.braratec.mine.model;

/**
 * 我的消息
 */
public class MeMessageModel {
    private int orderId;
    /**
     * type is an int whose values this class neither defines nor checks.
     */
    private int type;
    private long times;
    private String title;
    private String content;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
