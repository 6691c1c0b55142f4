/*
 * Booking as the API sends it, with the provider, venue service and discount given as string
 * references instead of objects. It carries the price breakdown, coupon, credit flags, seasonal
 * promo fields and used credits. Its couponAmount and getUsedCreditsAmount use the same arithmetic
 * as Booking's versions.
 */
package io.braneren.bepretty_clientes.models;

import java.util.List;

public class BookingAPI extends BaseBooking {

    public String beauty_provider;
    public int              id;
    public String           start_date;
    public String           end_date;
    public String           user;
    public String           venue_service;
    public List<Discount>  applied_discounts;
    public List<PrettyCredit> used_credits;
    public String           provider;

    public Price base_price;
    public Price saved_money;
    public Price final_price;
    public Price price;
    public Price discounted_price;

    public String           venue_service_discount;
    public String           message;
    public Coupon coupon;
    public boolean use_credits;
    public boolean has_used_seasonal_promo;
    public String seasonal_promo_image;
    public String seasonal_promo_message;

    public String  payment;

    public CreditsPreview credits_preview;

    /**
     * Returns saved money minus used credits when both a coupon and saved money are present, and 0
     * otherwise. For example, 80 saved with 30 in credits gives 50.
     */
    public Double couponAmount() {

        double result = 0D;
        if (this.coupon != null && this.saved_money != null) {
            result = this.saved_money.getAmount() - getUsedCreditsAmount();
        }
        return result;
    }

    /**
     * Credits whose used amount is null add nothing, and a null list gives 0.
     */
    public Double getUsedCreditsAmount() {
        double result = 0D;
        if (used_credits != null) {
            for (PrettyCredit credit : used_credits) {
                if (credit.getUsedAmount() != null) {
                    result = result + credit.getUsedAmount().getAmount();
                }
            }
        }
        return result;
    }
}
