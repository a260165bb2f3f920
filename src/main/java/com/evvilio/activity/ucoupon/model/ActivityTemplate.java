/*
 * A fixed table of eight activity templates, each bundling numeric settings with the label strings
 * used when configuring that template. The constructor arguments map in order to category,
 * maxItems, rank, code, title, usage, tiers, typeName, label, quantityLabel, image, addAction and
 * validityLabel. fromCode maps a stored integer back to its constant, and the getters return each
 * value unchanged.
 */
package com.evvilio.activity.ucoupon.model;

public enum ActivityTemplate {

    /**
     * The code values run from 1 to 8 in declaration order, matching fromCode. ONE and FOUR pass
     * null for tiers and addAction, and ONE and TWO pass null for image.
     */
    ONE(1, 1, 3, 1, "代金券设置", "领取或使用说明", null, "代金券", "代金券金额(元)", "代金券发放张数", null, null, "设置代金券有效期"),
    TWO(2, 5, 3, 2, "奖品设置", "领取或使用说明",
        new String[]{"一", "二", "三", "四", "五"},
        "等奖", "奖品名称", "奖品数量", null, "添加奖项", "设置领取或使用有效期"),
    THREE(1, 5, 1, 3, "优惠券设置", "领取或使用说明",
            new String[]{"A类", "B类", "C类", "D类", "E类"},
            "优惠券", "优惠券名称", "优惠券发放张数", "优惠券主题图片", "添加奖券种类", "设置优惠券有效期"),
    FOUR(1, 1, 2, 4, "限时优惠券设置", "领取或使用说明", null,
            "优惠券", "优惠券名称", "优惠券发放张数", "优惠券图片", null, "设置优惠券有效期"),
    FIVE(1, 5, 1, 5, "优惠券设置", "领取或使用说明",
            new String[]{"A类", "B类", "C类", "D类", "E类"},
            "优惠券", "优惠券名称", "优惠券发放张数", "优惠券主题图片", "添加奖券种类", "设置优惠券有效期"),
    SIX(1, 5, 1, 6, "优惠券设置", "领取或使用说明",
            new String[]{"A类", "B类", "C类", "D类", "E类"},
            "优惠券", "优惠券名称", "优惠券发放张数", "优惠券主题图片", "添加奖券种类", "设置优惠券有效期"),
    SEVEN(1, 3, 1, 7, "奖品设置", "领取或使用说明",
            new String[]{"一", "二", "三", "四", "五"},
            "等奖", "奖品名称", "奖品数量", "奖品图片", "添加奖项", "开奖时间"),
    EIGHT(2, 5, 1, 8, "奖品设置", "领取或使用说明",
            new String[]{"一", "二", "三", "四", "五"},
            "等奖", "奖品名称", "奖品数量", "奖品图片", "添加奖项", "设置领取或使用有效期");

    private int category;
    /**
     * maxItems is kept apart from tiers. For example, SEVEN allows 3 items while listing five tier
     * labels.
     */
    private int maxItems;
    private int rank;
    private int code;
    private String title;
    private String usage;
    /**
     * Holds five tier labels for the templates that have them and is null otherwise, so callers
     * must check for null before indexing.
     */
    private String[] tiers;
    private String typeName;
    private String label;
    private String quantityLabel;
    private String image;
    private String addAction;
    private String validityLabel;

    ActivityTemplate(int category, int maxItems, int rank, int code, String title, String usage,
                     String[] tiers, String typeName, String label, String quantityLabel,
                     String image, String addAction, String validityLabel) {
        this.category = category;
        this.maxItems = maxItems;
        this.rank = rank;
        this.code = code;
        this.title = title;
        this.usage = usage;
        this.tiers = tiers;
        this.typeName = typeName;
        this.label = label;
        this.quantityLabel = quantityLabel;
        this.image = image;
        this.addAction = addAction;
        this.validityLabel = validityLabel;
    }

    /**
     * Returns the constant whose code matches, or null for any other number, such as 0 or 9. For
     * example, fromCode(4) yields FOUR, which has maxItems 1, no tiers and no add action.
     */
    public static ActivityTemplate fromCode(int code) {
        if (code == 1) return ONE;
        if (code == 2) return TWO;
        if (code == 3) return THREE;
        if (code == 4) return FOUR;
        if (code == 5) return FIVE;
        if (code == 6) return SIX;
        if (code == 7) return SEVEN;
        if (code == 8) return EIGHT;
        return null;
    }

    public int getCategory() {
        return category;
    }

    public int getMaxItems() {
        return maxItems;
    }

    public String getTitle() {
        return title;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Returns the enum's own array, so writing into it changes the labels for every user of that
     * constant.
     */
    public String[] getTiers() {
        return tiers;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getLabel() {
        return label;
    }

    public String getQuantityLabel() {
        return quantityLabel;
    }

    public String getImage() {
        return image;
    }

    /**
     * True for THREE through EIGHT; ONE and TWO have no image label.
     */
    public boolean hasImage() {
        return image != null;
    }

    public String getAddAction() {
        return addAction;
    }

    public String getValidityLabel() {
        return validityLabel;
    }

    public int getRank() {
        return rank;
    }

    public int getCode() {
        return code;
    }
}
