/*
 * Client-side booking model, either filled by Gson or assembled from a BookingAPI plus a provider,
 * venue and service loaded separately. The assembling constructor copies the API fields, links the
 * venue into the service and marks the booking as new. Most accessors read through venue_service
 * and its venue, so those must be set. The money helpers add up the amounts of the used credits
 * and subtract that total from saved money.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Booking extends BaseBooking implements Serializable {

	public static final String TAG = "booking";

	@SerializedName("rating")
	@Expose
	public Float rating;

	@SerializedName("id")
	@Expose
	public int id;

	@SerializedName("resource_uri")
	@Expose
	public String uri;

	@SerializedName("booking_comment")
	public BookingComment comment;

	@SerializedName("end_date")
	@Expose
	public String end_date;

	@SerializedName("start_date")
	@Expose
	public String start_date;

	@SerializedName("message")
	@Expose
	public String message;

	@SerializedName("user")
	@Expose
	public String user;

	@SerializedName("base_price")
	@Expose
	public Price base_price;

	@SerializedName("saved_money")
	@Expose
	public Price saved_money;

	@SerializedName("final_price")
	@Expose
	public Price final_price;

	@SerializedName("price")
	@Expose
	public Price price;

	@SerializedName("discounted_price")
	@Expose
	public Price discounted_price;

	@SerializedName("applied_discounts")
	@Expose
	public List<Discount> appliedDiscounts;

	public Coupon coupon;
	public BeautyProvider beauty_provider;
	@SerializedName("venue_service")
	@Expose
	public Service venue_service;
	public Discount venue_service_discount;
	public boolean isNewBooking;

	@SerializedName("used_credits")
	public List<PrettyCredit> usedCredits;

	@SerializedName("credits_preview")
	public CreditsPreview creditsPreview;


	//		==================	Constructores	==================
	public Booking() {
	}

	/**
	 * service must be non-null because its venue is overwritten with the venue passed in. The
	 * first entry of its discounts array, if there is one, becomes venue_service_discount. rating,
	 * uri, comment and creditsPreview are not copied and keep their defaults.
	 */
	public Booking(BookingAPI bookingAPI,
			BeautyProvider provider,
			Venue venue,
			Service service) {

		id = bookingAPI.id;
		coupon = bookingAPI.coupon;
		end_date = bookingAPI.end_date;
		start_date = bookingAPI.start_date;
		is_canceled = bookingAPI.is_canceled;
		message = bookingAPI.message;
		user = bookingAPI.user;
		base_price = bookingAPI.base_price;
		saved_money = bookingAPI.saved_money;
		final_price = bookingAPI.final_price;
		price = bookingAPI.price;
		discounted_price = bookingAPI.discounted_price;
		appliedDiscounts = bookingAPI.applied_discounts;
		usedCredits = bookingAPI.used_credits;

		beauty_provider = provider;

		venue_service = service;
		// Replaces whatever venue the service already held.
		venue_service.venue = venue;
		if (venue_service.discounts != null && venue_service.discounts.length > 0) {
			venue_service_discount = venue_service.discounts[0];
		}
		is_paid = bookingAPI.is_paid;
		payment_method = bookingAPI.payment_method;
		// Only this constructor marks a booking as new; the no-arg constructor leaves the flag
		// false.
		isNewBooking = true;
	}

	/**
	 * Reads the service's discounts array directly rather than venue_service_discount, so it
	 * reflects the array as it is at call time.
	 */
	public boolean hasDiscount() {
		// the current applied discount of the service is in the first discount position
		return venue_service.discounts != null && venue_service.discounts.length > 0;
	}

	public String getServiceName() {
		return venue_service.name;
	}

	public String getServiceDescription() {
		return venue_service.description;
	}

	public String getVenueName() {
		return venue_service.venue.name;
	}

	public int getVenueId() {
		return venue_service.venue.id;
	}

	/**
	 * With no linked venue this returns an empty string, while getVenueName and getVenueId read
	 * the venue without a check.
	 */
	public String getVenueAddress() {
		if (venue_service.venue != null) {
			return venue_service.venue.address;
		} else {
			return "";
		}
	}

	public String getVenueCoordinates() {
		if (venue_service.venue != null) {
			// Joins latitude and longitude with a comma, for example 19.4,-99.1.
			return venue_service.venue.geolat + "," + venue_service.venue.geolng;
		} else {
			return null;
		}
	}

	public int getDuration() {
		return venue_service.time_length;
	}

	public String getProviderAlias() {
		if (beauty_provider != null) {
			return beauty_provider.alias;
		} else {
			return null;
		}
	}

	public double getPrice() {
		return price.getAmount();
	}

	/**
	 * A missing discounted price reads as 0 rather than null.
	 */
	public double getDiscountedPrice() {
		if (discounted_price == null) {
			return 0D;
		}
		return discounted_price.getAmount();
	}

	public double getSavedMoney() {
		if (saved_money == null) {
			return 0D;
		}
		return saved_money.getAmount();
	}

	public String getCouponCode() {
		if (coupon == null) {
			return null;
		} else {
			return coupon.getCode();
		}
	}

	/**
	 * rating is a boxed Float, so a missing rating can be told apart from a stored one and is
	 * reported as 0.
	 */
	public float getRating() {
		if (rating == null) {
			return 0;
		} else {
			return rating;
		}
	}

	/**
	 * Replaces any existing comment with a new one and stores the date string exactly as given.
	 */
	public void setComment(int rating, String comment, String date) {
		this.comment = new BookingComment();
		this.comment.comment = comment;
		this.comment.rating = rating;
		this.comment.when = date;
	}

	/**
	 * Gives the coupon's share of the savings, which is saved money minus the credits used. For
	 * example, 150 saved with 100 in credits gives 50. Without a coupon or saved money the result
	 * is 0.
	 */
	public Double couponAmount() {

		double result = 0D;
		if (this.coupon != null && this.saved_money != null) {
			result = this.saved_money.getAmount() - getUsedCreditsAmount();
		}
		return result;
	}

	/**
	 * Sums getUsedAmount over the used credits and skips credits whose used amount is null. A null
	 * or empty list gives 0.
	 */
	public Double getUsedCreditsAmount() {
		double result = 0D;
		if (usedCredits != null) {
			for (PrettyCredit credit : usedCredits) {
				if (credit.getUsedAmount() != null) {
					result = result + credit.getUsedAmount().getAmount();
				}
			}
		}
		return result;
	}
}
