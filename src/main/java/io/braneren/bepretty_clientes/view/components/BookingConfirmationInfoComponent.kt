/*
 * Shows a read-only summary of a booking inside a LinearLayout built from the
 * booking_info_readonly layout. Every constructor calls init, which looks up the child views, sets
 * this component as the presenter's view and then starts the presenter. The presenter calls render
 * with the booking details and the venue options, and render fills in the service, venue, date,
 * time, provider, phone and note fields. disconnect destroys the presenter and should be called
 * when the component is no longer shown.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory
import io.braneren.bepretty_clientes.flux.stores.BookingConfirmationInfo
import io.braneren.bepretty_clientes.models.VenueOptions
import io.braneren.bepretty_clientes.presenters.BookingConfirmationInfoPresenter
import io.braneren.bepretty_clientes.util.Libcomun
import io.braneren.bepretty_clientes.view.BookingConfirmationInfoView
import io.braneren.bepretty_clientes.view.ContainerView

import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

class BookingConfirmationInfoComponent : LinearLayout, BookingConfirmationInfoView, ContainerView {

    /**
     * Kotlin runs this initializer before any constructor body, so the presenter already exists
     * when init uses it.
     */
    var bookingConfirmationInfoPresenter = BookingConfirmationInfoPresenter()

    var serviceHeaderView : ServiceHeaderView? = null
    var venueInfoView : VenueInfoView? = null
    var phoneInputLayoutView : PhoneInputLayoutView? = null
    var messageInputLayoutView : MessageInputLayoutView? = null
    var startDate : TextView? = null
    var startTime : TextView? = null
    var duration : TextView? = null
    var provider : TextView? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * The child views are looked up before the presenter gets this view and is started, so they
     * are already set if rendering happens during init.
     */
    private fun init(context: Context) {
        val view = View.inflate(context, R.layout.booking_info_readonly, this)

        serviceHeaderView = view.findViewById(R.id.service_header)
        venueInfoView = view.findViewById(R.id.venue_info_layout)
        phoneInputLayoutView = view.findViewById(R.id.phone_input_layout)
        messageInputLayoutView = view.findViewById(R.id.message_input_layout)
        startDate = view.findViewById(R.id.start_date)
        startTime = view.findViewById(R.id.start_time)
        duration = view.findViewById(R.id.duration)
        provider = view.findViewById(R.id.provider)

        bookingConfirmationInfoPresenter.view = this
        bookingConfirmationInfoPresenter.init()
    }

    /**
     * The service header's duration is set to null, and the phone and message inputs are disabled,
     * because this summary is read-only.
     */
    override fun render(bookingConfirmationInfo: BookingConfirmationInfo, venueOptions: VenueOptions) {
        serviceHeaderView?.setServiceName(bookingConfirmationInfo.serviceName)
        serviceHeaderView?.setServiceDescription(bookingConfirmationInfo.serviceDescription)
        serviceHeaderView?.setServiceDuration(null)
        venueInfoView?.setVenueName(bookingConfirmationInfo.venueName)
        venueInfoView?.setVenueAddress(bookingConfirmationInfo.venueAddress)

        setDateAndProvider(bookingConfirmationInfo)

        // The phone field is hidden on every render and shown again only when the venue requires a
        // phone, so a later render with no phone requirement hides it again.
        phoneInputLayoutView?.visibility = View.GONE
        if (venueOptions.isPhoneRequired) {
            phoneInputLayoutView?.disableInput()
            phoneInputLayoutView?.visibility = View.VISIBLE
            phoneInputLayoutView?.setPhoneInput(bookingConfirmationInfo.phoneNumber)
        }

        // The booking note is always shown, even when it is empty.
        messageInputLayoutView?.setMessageInput(bookingConfirmationInfo.bookingNote)
        messageInputLayoutView?.disableInput()
    }

    /**
     * The booking's ISO-8601 date is parsed with any offset it carries, moved to the time zone of
     * the stored country, and then split into date and time text using the formats from string
     * resources. For example, a value at 15:00 with offset Z, shown for a country at UTC-3,
     * displays 12:00.
     */
    private fun setDateAndProvider(bookingConfirmationInfo: BookingConfirmationInfo) {
        val countryCode = Libcomun.getStoredCountryCode(context)
        val timeZone : TimeZone = CountryConfigurationFactory.get(countryCode).timeZone

        // A bookingDate that is not valid ISO-8601 makes the Joda parser throw, and that stops
        // render.
        val dateTime : DateTime = ISODateTimeFormat.dateTimeParser()
                .parseDateTime(bookingConfirmationInfo.bookingDate)
                .withZone(DateTimeZone.forTimeZone(timeZone))

        val dateFormatter = DateTimeFormat.forPattern(context.getString(R.string.date_format))
        val timeFormatter = DateTimeFormat.forPattern(context.getString(R.string.time_format))

        startDate?.text = dateTime.toString(dateFormatter)
        startTime?.text = dateTime.toString(timeFormatter)

        val providerAlias = bookingConfirmationInfo.providerAlias
        // A null or empty provider alias shows the no_provider text instead of a blank.
        when {
            providerAlias.isNullOrEmpty() -> provider?.text = context.getString(R.string.no_provider)
            else -> provider?.text = providerAlias
        }
    }

    override fun disconnect() {
        bookingConfirmationInfoPresenter.destroy()
    }
}
