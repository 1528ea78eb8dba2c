/*
 * Holds a store's detail header with a getter and setter per field and no validation. The fields
 * are cooperation and preferential flags as ints, the store name, the timeStar and cleanStar text
 * fields, phone, notes, logo and banner strings, a float storeStar, the address and coordinates.
 * Unset numbers read 0 and unset text reads null.
 */
package cn.braratec.store.model;

/**
 * 门店简介
 */
public class CarStoreModel {
    /**
     * Flags are ints, so callers compare them against the values the data source supplies rather
     * than testing true or false.
     */
    private int isCooperation;
    private int isPreferential;
    private String storeName;
    /**
     * timeStar and cleanStar are strings while storeStar is a float, so only storeStar can be used
     * as a number without parsing.
     */
    private String timeStar;
    private String cleanStar;
    private String phone;
    private String storeNotes;
    /**
     * Plain strings; this class never loads or checks the images behind them.
     */
    private String storeLogo;
    private float storeStar;
    private String address;
    /**
     * Doubles with no range check; an unset pair reads 0.0, 0.0.
     */
    private double lat;
    private double lon;
    private String storeBanner;

    public int getIsCooperation() {
        return isCooperation;
    }

    public void setIsCooperation(int isCooperation) {
        this.isCooperation = isCooperation;
    }

    public int getIsPreferential() {
        return isPreferential;
    }

    public void setIsPreferential(int isPreferential) {
        this.isPreferential = isPreferential;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTimeStar() {
        return timeStar;
    }

    public void setTimeStar(String timeStar) {
        this.timeStar = timeStar;
    }

    public String getCleanStar() {
        return cleanStar;
    }

    public void setCleanStar(String cleanStar) {
        this.cleanStar = cleanStar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoreNotes() {
        return storeNotes;
    }

    public void setStoreNotes(String storeNotes) {
        this.storeNotes = storeNotes;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public float getStoreStar() {
        return storeStar;
    }

    public void setStoreStar(float storeStar) {
        this.storeStar = storeStar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getStoreBanner() {
        return storeBanner;
    }

    public void setStoreBanner(String storeBanner) {
        this.storeBanner = storeBanner;
    }
}
