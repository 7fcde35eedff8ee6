/*
 * A plain bean of seven string properties for one card item, each null until set. Prices and
 * amounts stay as the text they arrived as, so nothing here parses or rounds them.
 */
package com.renvoro.nb_trade.model;

/**
 * 卡片商品信息
 */
public class ItemDO {

    private String itemId;
    private String itemName;
    private String pic;
    private String price;
    /**
     * In ComponentTest's native card, priceAfterCoupon "12.50" shows as ¥12.50 next to price
     * ¥19.90 struck through, and couponStartFee 100 with couponAmount 20 reads 满100减20.
     */
    private String priceAfterCoupon;
    private String couponAmount;
    private String couponStartFee;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceAfterCoupon() {
        return priceAfterCoupon;
    }

    public void setPriceAfterCoupon(String priceAfterCoupon) {
        this.priceAfterCoupon = priceAfterCoupon;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public String getCouponStartFee() {
        return couponStartFee;
    }

    public void setCouponStartFee(String couponStartFee) {
        this.couponStartFee = couponStartFee;
    }
}
