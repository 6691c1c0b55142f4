/*
 * Drives a booking date-and-time picker for one venue and service. Picking a month or a default
 * day fills daysList through scheduleHandler and selects a day. Selecting a day fetches that day's
 * unavailable bookings from the repository, then builds a slot schedule with AsyncScheduleBuilder
 * and selects its first AvailableBooking. Callbacks compare their captured day index with
 * selectedDayIndex, so a response for a day that is no longer selected is dropped. In
 * first-available mode, a day with no free slot is marked full and the next open day is tried.
 */
package io.braneren.bepretty_clientes.presenters

import io.braneren.bepretty_clientes.models.AvailableBooking
import io.braneren.bepretty_clientes.models.BeautyProvider
import io.braneren.bepretty_clientes.models.DayItem
import io.braneren.bepretty_clientes.models.Service
import io.braneren.bepretty_clientes.models.ServicePrice
import io.braneren.bepretty_clientes.models.UnavailableBooking
import io.braneren.bepretty_clientes.models.Venue
import io.braneren.bepretty_clientes.network.RestError
import io.braneren.bepretty_clientes.repositories.VenueBookingRepository
import io.braneren.bepretty_clientes.repositories.impl.VenueBookingRepositoryImpl
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.view.BookingSchedulePickerView
import io.braneren.bepretty_clientes.view.util.ScheduleHandler

import java.util.TimeZone

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Every call to the view uses a safe call, so setting view to null stops all screen updates while
 * fetches and schedule builds still run.
 */
class BookingSchedulePickerPresenter(var view: BookingSchedulePickerView?, val venue: Venue,
                                     val service: Service, val beautyServiceProviders: List<BeautyProvider>,
                                     val timeZone: TimeZone, val bookingInterval: Int, val countryCode: String) {


    companion object Const {
        /**
         * Pattern for the day string that setDefaultDay parses: four-digit year, two-digit month,
         * two-digit day, with no separators.
         */
        val PRESELECTED_FORMAT = "yyyyMMdd"
        val MISSING_TIME_ERROR = 1
    }

    val scheduleHandler = ScheduleHandler(venue, service, timeZone, bookingInterval)

    /**
     * Mixes AvailableBooking entries with other items from the builder; only AvailableBooking
     * entries can be selected, and the list is cleared and refilled on each build.
     */
    var schedule: MutableList<Any> = arrayListOf()
    var selectedSlotIndex = -1
    var selectedMonth= DateTime()
    var daysList: MutableList<DayItem> = arrayListOf()
    /**
     * Remembers which day to unflag so that only one DayItem has isSelected set.
     */
    var previousSelectedDayIndex = -1
    var mVenueBookingRepository: VenueBookingRepository = VenueBookingRepositoryImpl()
    var userSelected: Boolean = false
    var selectedDayIndex = -1
    var firstSelectionDay : Boolean = true
    var firstSelectionTime: Boolean = true
    /**
     * Set when a fetch starts and cleared only when handleSchedule accepts a schedule;
     * selectProvider does nothing while it is true.
     */
    var loadingAvailabilities: Boolean = false
    var chosenProviderId : Int = -1
    var selectedSlot: AvailableBooking? = null
    var test = false
    var servicePrice: ServicePrice? = null
    var  scheduleTask: AsyncScheduleBuilder? = null

    // set first/preselected date
    fun setDefaultDay(day: String){
        val formatter = DateTimeFormat.forPattern(PRESELECTED_FORMAT)
        try{
            val dateTime = formatter.parseDateTime(day)
            // parseDateTime returns midnight, so a string for today is not after now and goes to
            // selectNow, which still lands on today because selectMonth keeps the current day for
            // the current month.
            if (dateTime.isAfterNow) {
                selectDayOfMonth(dateTime.year, dateTime.monthOfYear, dateTime.dayOfMonth)
            } else {
                selectNow()
            }
        } catch (e: Exception) {
            selectNow()
        }
    }

    private fun selectNow(){
        val now = DateTime()
        selectMonth(now.year, now.monthOfYear)
    }
    private fun selectDayOfMonth(year: Int, month: Int, day: Int) {
        // The day is set after the month so that the day is checked against the new month's
        // length.
        selectedMonth = selectedMonth.withYear(year).withMonthOfYear(month).withDayOfMonth(day)
        loadDaysOfMonth()

        // Treats daysList as one entry per day, with day 1 at index 0; for example, day 15 selects
        // index 14.
        val index = day -1
        view?.selectMonth(selectedMonth)
        firstSelectionDay = true
        selectDay(index, true)
        resetSlotSelection()
    }
    fun selectMonth(year: Int, month: Int) {
        var newMonth = DateTime()
        // For the current month the day stays at today, so selection starts from today; any other
        // month starts at day 1, that is index 0.
        if (month != newMonth.monthOfYear || year != newMonth.year) {
            newMonth = newMonth.withDayOfMonth(1)
        }
        selectedMonth = newMonth
        selectedMonth = selectedMonth.withYear(year).withMonthOfYear(month)
        loadDaysOfMonth()

        val index = selectedMonth.dayOfMonth -1
        view?.selectMonth(selectedMonth)
        firstSelectionDay = true
        selectDay(index, true)
        resetSlotSelection()
    }
    fun selectDay(index: Int, searchFirstAvailable: Boolean) {
        if (index >= daysList.size || index < 0 ) return
        val day = daysList[index]
        // Selecting an already selected, full or closed day does nothing; the first-available
        // search skips full and closed days before calling here.
        if (day.isSelected || day.isFull || day.isClosed) return
        // A search call marks the selection as automatic; a user tap sets userSelected, which
        // stops handleSchedule from moving to a later day.
        userSelected = !searchFirstAvailable
        selectedDayIndex = index

        // manage pre selection
        if (previousSelectedDayIndex != -1 && previousSelectedDayIndex < daysList.size) {
            daysList[previousSelectedDayIndex].isSelected = false
        }
        day.isSelected = true
        previousSelectedDayIndex = index
        // fetch availabilities
        view?.let { vw ->
            val formatter = DateTimeFormat.forPattern(ScheduleHandler.ISOFORMAT)
            // The fetch covers one day, from midnight of this day to midnight of the next, both
            // formatted with ScheduleHandler.ISOFORMAT.
            val startDate = day.rawDate.withTimeAtStartOfDay().toString(formatter)
            val endDate = day.rawDate.plusDays(1).withTimeAtStartOfDay().toString(formatter)
            loadingAvailabilities = true
            mVenueBookingRepository.fetchData(vw.getContext(), venue.id, service.id, day.rawDate, startDate, endDate, true, object : VenueBookingRepository.Listener{
                override fun onDataFetched(unavailableBookings: List<UnavailableBooking>, sp: ServicePrice) {
                    // If another day was selected while this fetch ran, the result is ignored and
                    // scheduleHandler is left unchanged.
                    if (index == selectedDayIndex) {
                        scheduleHandler.loadUnavailabilities(unavailableBookings, beautyServiceProviders)
                        handleSchedule(day, searchFirstAvailable, index, sp)
                    }
                }

                override fun onFail(error: RestError) {
                    view?.showError(error.message)
                }
            })
            // The view is told about the selection at once, before availabilities arrive.
            view?.selectDay(index, searchFirstAvailable || firstSelectionDay)
            resetSlotSelection()
            firstSelectionDay = false
            firstSelectionTime = true
        }
    }
    internal fun handleSchedule(day: DayItem, searchFirstAvailable: Boolean, index: Int, servicePrice: ServicePrice) {
        scheduleTask = AsyncScheduleBuilder(scheduleHandler, chosenProviderId, day.rawDate, beautyServiceProviders, object : AsyncScheduleBuilder.Listener {
            override fun onFinish(schedule: List<Any>) {
                if (index == selectedDayIndex) {
                    // Keep this day's schedule if the user picked it, it has a free slot, or no
                    // later day can be selected; otherwise the search moves on to the next open day.
                    val next = (index + 1 until daysList.size).firstOrNull { !daysList[it].isClosed && !daysList[it].isFull } ?: -1
                    // Example in search mode: index 2 has no free slot, index 3 is closed and
                    // index 4 is open, so next is 4; index 2 is marked full and selectDay(4, true)
                    // runs. If no open day follows, the empty schedule is shown.
                    if (!searchFirstAvailable || userSelected || next == -1 || hasAvailabilities(schedule)){
                        clearSchedule()
                        this@BookingSchedulePickerPresenter.schedule.addAll(schedule)
                        this@BookingSchedulePickerPresenter.servicePrice = servicePrice
                        view?.loadSchedule(day, this@BookingSchedulePickerPresenter.schedule, servicePrice)
                        val idx = this@BookingSchedulePickerPresenter.schedule.indexOfFirst {
                             it is AvailableBooking
                        }
                        // The first free slot is selected automatically; with none, the slot
                        // selection is reset so the view shows no time.
                        if (idx >= 0) selectTime(this@BookingSchedulePickerPresenter.schedule[idx] as AvailableBooking, idx)
                        else resetSlotSelection()
                        loadingAvailabilities = false
                    } else{
                        // Marking the day full makes selectDay skip it later, and the recursive
                        // call keeps walking forward until a day with availability, or the last
                        // open day, is reached.
                        day.isFull = true
                        selectDay(next, true)
                    }
                }
            }
        })
        scheduleTask?.execute()
    }
    fun selectTime(availableBooking: AvailableBooking?, index: Int) {
        selectedSlot = availableBooking
        selectedSlotIndex = index
        view?.selectTime(availableBooking?.formatedTimeofDay, index)
    }
    fun selectProvider(providerId: Int) {
        chosenProviderId = providerId
        // Rebuilds the schedule for the selected day from the unavailabilities already loaded into
        // scheduleHandler, with no new fetch. It needs a servicePrice stored by an earlier
        // accepted schedule and returns early without one.
        if (selectedDayIndex != -1 && selectedDayIndex < daysList.size && !loadingAvailabilities) {
            val servicePrice = this.servicePrice ?: return
            val day = daysList[selectedDayIndex]
            scheduleTask = AsyncScheduleBuilder(scheduleHandler, chosenProviderId, day.rawDate, beautyServiceProviders, object : AsyncScheduleBuilder.Listener {
                override fun onFinish(schedule: List<Any>) {
                    clearSchedule()
                    this@BookingSchedulePickerPresenter.schedule.addAll(schedule)
                    view?.loadSchedule(day, this@BookingSchedulePickerPresenter.schedule, servicePrice)
                    val idx = this@BookingSchedulePickerPresenter.schedule.indexOfFirst {
                        it is AvailableBooking
                    }
                    if (idx >= 0) selectTime(this@BookingSchedulePickerPresenter.schedule[idx] as AvailableBooking, idx)
                    else resetSlotSelection()
                }
            })
            scheduleTask?.execute()
        }
    }
    fun clearSchedule() {
        // Cancels any pending build held in scheduleTask before the list is emptied.
        scheduleTask?.cancel(true)
        schedule.clear()
    }
    /**
     * Shows the MISSING_TIME_ERROR inline error through the view, if a view is attached.
     */
    fun error(type: Int) {
        view?.let {
            it.showInlineError(MISSING_TIME_ERROR)
        }
    }
    private fun loadDaysOfMonth(){
        // The range runs from the first of the selected month to the first of the next month;
        // scheduleHandler fills the presenter's daysList in place.
        val firstDayOfMonth = selectedMonth.withDayOfMonth(1)
        val lastDayOfMonth = firstDayOfMonth.plusMonths(1)
        scheduleHandler.getDaysForCurrentMonth(firstDayOfMonth, lastDayOfMonth, daysList)
    }
    internal fun hasAvailabilities(list: List<Any>) = list.any { it is AvailableBooking }
    internal fun resetSlotSelection() {
        // Selecting null with index -1 sets selectedSlot to null and passes a null time to the
        // view.
        selectTime(null, -1)
    }
    private fun trackNavigation() {
        // When test is true, no analytics event is sent.
        if (!test) {
            Analytics.getInstance().trackNavigateDate(countryCode, selectedMonth, chosenProviderId.toDouble(), venue.id.toDouble(), venue.name)
        }
    }
}
