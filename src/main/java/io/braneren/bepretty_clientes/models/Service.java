/*
 * Bookable service, received from JSON or built from a SearchObjectService. Prices are Price
 * objects that getPrice and getDiscountedPrice convert to Doubles. hasDiscount combines the first
 * element of the deprecated discounts array with the discounted price.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;

    @SerializedName("resource_uri")
    @Expose
    private String resource_uri;

    /**
     * When resource_uri is absent, builds the path from id, so id 42 gives
     * /api/v1/venue_service/42/ and a null id gives /api/v1/venue_service/null/.
     */
    public String getResourceUri() {
        if (resource_uri != null)
            return resource_uri;
        else return "/api/v1/venue_service/" + id + "/";
    }

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("time_length")
    @Expose
    public Integer time_length;

    @SerializedName("categories")
    @Expose
    public List<Category> categories;

    @SerializedName("category")
    @Expose
    public Category category;

    @SerializedName("price")
    @Expose
    public Price price;

    @SerializedName("discounted_price")
    @Expose
    public Price discounted_price;

    @SerializedName("is_price_start_in")
    @Expose
    public Boolean is_price_start_in;

    @SerializedName("is_bsp_required")
    @Expose
    public Boolean is_bsp_required;

    @SerializedName("allowed_payment_methods")
    @Expose
    public List<String> allowedPaymentMethods;

    @SerializedName("venue")
    @Expose
    public Venue venue;

    @Deprecated
    @SerializedName("discounts")
    @Expose
    public Discount[] discounts; // ---- DEPRECATED ----

    @SerializedName("discount")
    @Expose
    public Discount discount;

    /**
     * Primitive int, so it is 0 when the JSON has no position.
     */
    @SerializedName("position")
    @Expose
    public int position;

    public Service(){}

    /**
     * Copies id and name from the search result and the rest from its extra_info. The venue,
     * category, discounts, discount and position fields stay unset. extra_info's DiscountedPrice
     * is stored in a Price field, so that type must be assignable to Price.
     */
    public Service(SearchObjectService service){
        this.id = service.getId();
        this.name = service.getName();
        this.description = service.getExtraInfoService().getDescription();
        this.time_length = service.getExtraInfoService().getTimeLength();
        this.categories = service.getExtraInfoService().getCategories();
        this.price = service.getExtraInfoService().getPrice();
        this.discounted_price = service.getExtraInfoService().getDiscountedPrice();
        this.is_price_start_in = service.getExtraInfoService().getIsPriceStartIn();
        this.is_bsp_required = service.getExtraInfoService().getIsBspRequired();
    }

    /**
     * Reads the first element of the deprecated discounts array, not the discount field. It
     * returns null when the array is null or empty.
     */
    public Discount getDiscount() {
        return this.discounts != null && this.discounts.length > 0 ? this.discounts[0] : null;
    }

    /**
     * Because && binds tighter than ||, this returns true in either of two cases. The first is an
     * uncanceled discount whose value percentage is exactly 1.0; the second is a discounted price
     * above 0. For example, no discount plus a discounted_price of "8000.00" gives 8000.0 > 0,
     * which is true.
     */
    public boolean hasDiscount(){
        Discount discount = this.getDiscount();
        Double discountedPrice = this.getDiscountedPrice();

        return discount != null && !discount.is_canceled && discount.value.getPercentage() == 1.0 || (discountedPrice != null && discountedPrice > 0);
    }

    /**
     * Returns null, not 0, when discounted_price is absent, unlike getPrice, which falls back to
     * 0.
     */
    public Double getDiscountedPrice() {
        return this.discounted_price != null ? this.discounted_price.getAmount() : null;
    }

    public Double getPrice() {
        return this.price != null ? this.price.getAmount() : 0d;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
