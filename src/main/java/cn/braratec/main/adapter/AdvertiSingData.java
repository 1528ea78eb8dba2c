/*
 * Holds one advertisement as two strings, adContent and forword, with a getter and setter for each
 * and no checks.
 */
package cn.braratec.main.adapter;

/**
 * 广告
 */
public class AdvertiSingData {
    private String adContent;
    private String forword;

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getForword() {
        return forword;
    }

    public void setForword(String forword) {
        this.forword = forword;
    }
}
