/*
 * Holds aggregate consumption figures for one activity: a total price, a used count, and the
 * activity's id and name. All four fields are mapped from snake_case JSON keys through
 * @SerializedName. Unlike ConsumptionDetail, it has no equals, hashCode or Parcel support, so
 * instances compare by identity.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

public class ConsumptionSum extends ConsumptionItem {
    @SerializedName("total_price")
    float totalPrice;

    @SerializedName("total_used_num")
    int totalUsedNum;
    /**
     * An int here, whereas ActivityBrief and ActivityData keep the activity id as the String aid.
     */
    @SerializedName("activity_id")
    int activityId;
    @SerializedName("activity_name")
    String activityName;

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalUsedNum() {
        return totalUsedNum;
    }

    public void setTotalUsedNum(int totalUsedNum) {
        this.totalUsedNum = totalUsedNum;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
