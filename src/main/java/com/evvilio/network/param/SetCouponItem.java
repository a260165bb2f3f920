/*
 * Holds one coupon as entered: name, count, picture reference and title, plus an in-memory bitmap
 * of the picture. CouponParam reads the name, count and picture reference to build awards and
 * tickets. Equality and hashing cover only the four string fields.
 */
package com.evvilio.network.param;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SetCouponItem implements Serializable{

    private String couponName;
    private String couponNumber;
    private String couponPic;
    private String title;
    /**
     * Marked transient, so Java serialization leaves the bitmap out and it is null after
     * deserialization.
     */
    private transient Bitmap couponPicBitmap;

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * CouponParam.getTickets uses this value as a key into its picture map rather than as the
     * picture itself.
     */
    public String getCouponPic() {
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
    }

    public Bitmap getCouponPicBitmap() {
        return couponPicBitmap;
    }

    public void setCouponPicBitmap(Bitmap couponPicBitmap) {
        this.couponPicBitmap = couponPicBitmap;
    }

    /**
     * The bitmap is left out, so two items with equal strings compare equal whatever images they
     * hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SetCouponItem item = (SetCouponItem) o;

        if (couponName != null ? !couponName.equals(item.couponName) : item.couponName != null)
            return false;
        if (couponNumber != null ? !couponNumber.equals(item.couponNumber) : item.couponNumber != null)
            return false;
        if (couponPic != null ? !couponPic.equals(item.couponPic) : item.couponPic != null)
            return false;
        return title != null ? title.equals(item.title) : item.title == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the 31 multiplier, so when all four are
        // null the hash is 0.
        int result = couponName != null ? couponName.hashCode() : 0;
        result = 31 * result + (couponNumber != null ? couponNumber.hashCode() : 0);
        result = 31 * result + (couponPic != null ? couponPic.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }
}
