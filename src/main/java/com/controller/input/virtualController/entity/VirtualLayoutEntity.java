/*
 * Plain layout data for one key: edge offsets, size, font size, a scale level, and optional size
 * and alpha percentages that stay null when absent, so the getters can tell unset values from set
 * ones. The getters clamp stored percentages into their ranges or substitute defaults, and
 * composeAlphaPercent combines two alpha percentages by multiplication.
 */
package com.controller.input.virtualController.entity;

/**
 * 功能：按键布局实体类
 */
public class VirtualLayoutEntity {

    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public int width;
    public int height;

    public int fontSize;
    /**
     * 缩放级别，默认 1
     */
    public int level = 1;

    /** 尺寸百分比：0~200，默认 100 */
    public Integer sizePercent;

    /** 透明度百分比：0~100，默认 100 */
    public Integer alphaPercent;

    public static final int SIZE_PERCENT_MIN = 0;
    public static final int SIZE_PERCENT_MAX = 200;
    public static final int SIZE_PERCENT_DEFAULT = 100;
    public static final int ALPHA_PERCENT_MIN = 0;
    public static final int ALPHA_PERCENT_MAX = 100;
    public static final int ALPHA_PERCENT_DEFAULT = 100;

    public int getSizePercent() {
        // Example: null gives 100, 250 gives 200 and -5 gives 0.
        return sizePercent == null ? SIZE_PERCENT_DEFAULT : clampSizePercent(sizePercent);
    }

    /**
     * 未设置透明度时返回 -1。
     */
    public int getAlphaPercentOrUnset() {
        // -1 is used because it lies outside the valid 0 to 100 range, so callers can detect that
        // no value was set.
        return alphaPercent == null ? -1 : clampAlphaPercent(alphaPercent);
    }

    /** alpha 乘数因子（未设置时视作 100）。 */
    public int getAlphaFactorPercent() {
        // Differs from getAlphaPercentOrUnset only when the value is null, where it yields 100 so
        // that multiplying by it changes nothing.
        return alphaPercent == null ? ALPHA_PERCENT_DEFAULT : clampAlphaPercent(alphaPercent);
    }

    public static int composeAlphaPercent(int globalAlphaPercent, int globalAlphaFactorPercent) {
        // Both inputs are clamped first, so the product is at most 10000. Example: 80 and 50 give
        // 4000/100 = 40, and 33 and 33 give 1089/100 = 10 by integer division.
        return clampAlphaPercent(
                clampAlphaPercent(globalAlphaPercent) * clampAlphaPercent(globalAlphaFactorPercent) / 100);
    }

    public static int clampAlphaPercent(int v) {
        return v < ALPHA_PERCENT_MIN ? ALPHA_PERCENT_MIN : (v > ALPHA_PERCENT_MAX ? ALPHA_PERCENT_MAX : v);
    }

    public static int clampSizePercent(int v) {
        return v < SIZE_PERCENT_MIN ? SIZE_PERCENT_MIN : (v > SIZE_PERCENT_MAX ? SIZE_PERCENT_MAX : v);
    }

    @Override
    public String toString() {
        // The level field is printed under the label "scale".
        return "VirtualLayoutEntity{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", width=" + width +
                ", height=" + height +
                ", fontSize=" + fontSize +
                ", scale=" + level +
                ", sizePercent=" + sizePercent +
                ", alphaPercent=" + alphaPercent +
                '}';
    }
}
