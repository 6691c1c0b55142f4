/*
 * List-row wrapper around a Booking that exposes display strings and orders rows by start time.
 * Every time value comes from getDateTime, which parses start_date and shifts it to the zone from
 * Libcomun.getBePrettyTimeZone. The Context given at construction must therefore stay usable for
 * every date call. Most getters read through booking.venue_service and its venue without null
 * checks, so the booking must carry both. The header flag and the position are view state set by
 * callers and are not derived from the booking.
 */
package io.braneren.bepretty_clientes.models;

import android.content.Context;

import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements the raw Comparable type, so compareTo casts its argument and throws
 * ClassCastException for any other type.
 */
public class BookingItem implements Comparable {

	private Booking booking;
	private int bookingPosition;
	private Context context;

	private String venueName;

	/**
	 * The header shows until hideTitle is called.
	 */
	private boolean showHeader = true;

	/**
	 * setBooking must run before setVenueName, because the fallback venue name is read from the
	 * booking.
	 */
	public BookingItem(Context context, Booking b, String venueName) {
		this.context = context;
		setBooking(b);
		setVenueName(venueName);
	}
	
	/**
	 * Joda parses start_date as ISO text, then moves the result to the app time zone; the string
	 * is parsed again on every call.
	 */
	private DateTime getDateTime() {
		DateTime dateTime = new DateTime(booking.start_date).withZone(
				DateTimeZone.forTimeZone(Libcomun.getBePrettyTimeZone(context)));
		return dateTime;
	}

	/**
	 * Compares instants, so the zone shift does not change the order, and the earlier start sorts
	 * first.
	 */
	@Override
	public int compareTo(Object o) {
		BookingItem bookingItem = (BookingItem) o;
		DateTime myDateTime = getDateTime();
		DateTime otherDateTime = bookingItem.getDateTime();

		return myDateTime.compareTo(otherDateTime);

	}

	public void showTitle() {
		showHeader = true;
	}

	public void hideTitle() {
		showHeader = false;
	}

	public boolean showHeader() {
		return showHeader;
	}


	public double getVenueID() {
		return booking.venue_service.venue.id;
	}

	public Booking getBooking() {
		return booking;
	}

	public void setBooking(Booking b) {
		this.booking = b;
	}

	public boolean getIs_canceled() {
		return booking.is_canceled;
	}

	/**
	 * Formats the date in the app zone, so a start just after midnight UTC prints as the previous
	 * day in a zone behind UTC.
	 */
	public String getFecha() {

		DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
		return fmt.print(getDateTime());
	}


	/**
	 * Falls back to a fixed label when the service has no name.
	 */
	public String getNombre() {
		if (booking.venue_service.name == null) {
			return "Sin profesional";
		} else {
			return booking.venue_service.name;
		}
	}
	
	public String getVenueName(){
		return venueName;
	}

	public void setVenueName(String venueName) {
		// A name passed by the caller wins; null falls back to the current booking's venue name.
		this.venueName = (venueName == null) ? booking.venue_service.venue.name : venueName;
	}

	public String getTiempo() {
		// Unboxes time_length, so 45 gives "45 minutos"; a null length throws.
		return booking.venue_service.time_length.intValue() + " minutos";
	}

	/**
	 * Gives an empty string instead of null when the venue has no main image.
	 */
	public String getImagen() {
		if (booking.venue_service.venue.getMainImage() == null) {
			return "";
		} else {
			return booking.venue_service.venue.getMainImage();
		}
	}

	public String getHora() {
		// Uses a 24-hour clock in the app zone, for example 14:05.
		DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
		String str = fmt
				.print(getDateTime());

		return str;
	}

	public String getBeauty_provider() {
		if (booking.beauty_provider != null) {
			return booking.beauty_provider.alias;
		} else {
			return "Sin profesional";
		}
	}


	public String getAddress_venue() {
		return booking.venue_service.venue.address;
	}

	public Category getCategory() {
		if (booking.venue_service.category == null) {
			return new Category();
		} else {
			return booking.venue_service.category;
		}
	}

	public String getMessage_by_user() {
		return booking.message;
	}

	/**
	 * A missing field gives null rather than a formatted zero; other values go through
	 * Libcomun.moneyFormat.
	 */
	public String getSavedMoney() {
		if(booking.saved_money == null) {
			return null;
		}
		return Libcomun.moneyFormat(booking.saved_money.getAmount());
	}

	public String getFinalPrice() {
		if(booking.final_price == null) {
			return null;
		}
		return Libcomun.moneyFormat(booking.final_price.getAmount());
	}

	public String getCouponCode() {
		if (booking.coupon == null) {
			return null;
		} else {
			return booking.coupon.getCode();
		}
	}

	public Discount getDiscount() {
		return booking.venue_service_discount;
	}

	public String getPrice() {
		return Libcomun.moneyFormat(booking.price.getAmount());
	}

	public String getDiscountedPrice() {
		if (booking.discounted_price == null) {
			return null;
		}
		return Libcomun.moneyFormat(booking.discounted_price.getAmount());
	}

	public double getVenue_geolat() {
		return booking.venue_service.venue.geolat;
	}

	public double getVenue_geolng() {
		return booking.venue_service.venue.geolng;
	}

	public boolean getIsPaid() {
		return booking.is_paid;
	}

	public String getPaymentMethod() {
		return booking.payment_method;
	}

	public int getBookingPosition() {
		return bookingPosition;
	}

	public void setBookingPosition(int position) {
		bookingPosition = position;
	}

	/**
	 * True once the start instant lies strictly before now, so a booking that starts exactly now
	 * is not yet past.
	 */
	public boolean isPastBooking() {
		Date currentdate = new Date();
		DateTime currentDateObject = new DateTime(currentdate);
		return currentDateObject.compareTo(getDateTime()) > 0;
	}

	public boolean isNewBooking() {
		return booking.isNewBooking;
	}
}
