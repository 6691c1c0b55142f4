/*
 * Good type constants whose toString gives their text without underscores, so
 * UNIVERSAL_COUPON_REWARD prints as UNIVERSALCOUPONREWARD.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public enum RewardGoodType implements Serializable  {
    UNIVERSAL_COUPON_REWARD("UNIVERSALCOUPONREWARD"),
    CATEGORY_COUPON_REWARD("CATEGORYCOUPONREWARD");

    private final String text;

    RewardGoodType(String s) {
        text = s;
    }

    public String toString() {
        return text;
    }

}
