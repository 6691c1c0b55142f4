/*
 * Trigger constants whose toString gives text without underscores, so NEW_BOOKING prints as
 * NEWBOOKING.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public enum RewardTriggerType implements Serializable  {
    BOOKING_REFERRAL("BOOKINGREFERRAL"),
    NEW_BOOKING("NEWBOOKING");

    private final String text;

    RewardTriggerType(String s) {
        text = s;
    }

    public String toString() {
        return text;
    }

}
