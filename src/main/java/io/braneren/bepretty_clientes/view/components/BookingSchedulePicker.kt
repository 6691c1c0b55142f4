/*
 * A booking date picker that stacks a month picker, a horizontal list of days and a horizontal
 * list of time slots with prices. User picks of month, day and time go to a
 * BookingSchedulePickerPresenter, and each pick is also logged with Analytics.trackNavigateDate.
 * The day list can only be built once a presenter is assigned, because its adapter reads the
 * presenter's day list and the venue's weekly schedule. The overridden view methods redraw the
 * widget. selectDay and selectMonth hide the hours behind a loader, loadSchedule fills the hours
 * and shows them, and selectTime highlights or clears a slot. showInlineError paints the time row
 * in error colours, and setTimeSelectionValid restores them when a time is chosen.
 */
package io.braneren.bepretty_clientes.view.components

import android.content.Context
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.braneren.bepretty_clientes.R
import io.braneren.bepretty_clientes.models.AvailableBooking
import io.braneren.bepretty_clientes.models.DayItem
import io.braneren.bepretty_clientes.models.ServicePrice
import io.braneren.bepretty_clientes.presenters.BookingSchedulePickerPresenter
import io.braneren.bepretty_clientes.util.Analytics
import io.braneren.bepretty_clientes.view.BookingSchedulePickerView
import io.braneren.bepretty_clientes.view.adapters.ScheduleDaysAdapter
import io.braneren.bepretty_clientes.view.adapters.SchedulePriceAdapter
import io.braneren.bepretty_clientes.view.util.RecycleViewClickListener
import io.braneren.bepretty_clientes.view.util.ScrollItemToStart
import org.joda.time.DateTime

class BookingSchedulePicker : LinearLayout, BookingSchedulePickerView {
	var monthPickerView: MonthPicker? = null
	var dayListView: RecyclerView? = null
	var hourListView: RecyclerView? = null
	var dayListAdapter: ScheduleDaysAdapter? = null
	var hourListAdapter: SchedulePriceAdapter? = null
	var dayPickerLoader: ProgressBar? = null
	var hourPickerLoader: ProgressBar? = null
	var mView: View? = null
	var hourValidationLayout: ViewGroup? = null

	var timeLabel: TextView? = null
	var timeImg: ImageView? = null
	var scheduleSeparator: View? = null

	/**
	 * Assigning a presenter builds the day list, but only the first time. Later assignments keep
	 * the adapter that already holds the first presenter's daysList, because initDayListView does
	 * nothing once dayListAdapter is set.
	 */
	var presenter: BookingSchedulePickerPresenter? = null
		set(p) {
			field = p
			initDayListView()
		}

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
	 * All three constructors run this. Because this view is the inflation root, the layout's
	 * children are attached here, and findViewById searches that inflated tree.
	 */
	private fun init(context: Context) {
		val v = View.inflate(context, R.layout.booking_schedule_picker, this)

		monthPickerView = v.findViewById(R.id.monthPicker)
		dayListView = v.findViewById(R.id.days_schedule_view)
		hourListView = v.findViewById(R.id.time_prices_view)
		hourValidationLayout = v.findViewById(R.id.beginning_time_layout)
		dayPickerLoader = v.findViewById(R.id.dayPickerLoader)
		hourPickerLoader = v.findViewById(R.id.hourPickerLoader)

		timeLabel = v.findViewById(R.id.time_label)
		timeImg = v.findViewById(R.id.time_img)

		scheduleSeparator = v.findViewById(R.id.schedule_separator)

		mView = v

		// Only the month listener can be wired here. The day list waits for a presenter and the
		// hour list waits for loadSchedule.
		initMonthPicker()
	}

	private fun initMonthPicker() {
		if (monthPickerView != null) {
			monthPickerView!!.setOnMonthSelectedListener(object : MonthPicker.OnMonthSelectedListener {
				override fun onMonthSelected(year: Int, month: Int) {
					// Month picks made before a presenter is set are dropped and are not tracked.
					if (presenter != null) {
						presenter!!.selectMonth(year, month)
						Analytics.getInstance().trackNavigateDate(presenter!!.countryCode,
								presenter!!.selectedMonth, presenter!!.chosenProviderId.toDouble(),
								presenter!!.venue.id.toDouble(), presenter!!.venue.name)
					}
				}
			})
		}
	}

	private fun initDayListView() {
		if (dayListAdapter == null && presenter != null) {
			// DateTime() is the current moment, given to the day adapter as its reference date.
			val date = DateTime()
			dayListAdapter = ScheduleDaysAdapter(context, presenter!!.daysList,
					presenter!!.venue.weeklySchedule, date)
			dayListView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			dayListView!!.adapter = dayListAdapter
			// The list replaces its loading spinner only after the adapter is attached.
			dayListView!!.visibility = View.VISIBLE
			dayPickerLoader!!.visibility = View.GONE

			setOnDayClick()
		}
	}

	private fun setOnDayClick() {
		if (dayListView != null) {
			dayListView!!.addOnItemTouchListener(RecycleViewClickListener(context, dayListView,
					object : RecycleViewClickListener.OnItemClickListener {
						override fun onItemClick(view: View, position: Int) {
							// Day taps made before a presenter is set are ignored.
							if (presenter == null) return

							presenter!!.selectDay(position, false)
							Analytics.getInstance().trackNavigateDate(presenter!!.countryCode,
									presenter!!.selectedMonth, presenter!!.chosenProviderId.toDouble(),
									presenter!!.venue.id.toDouble(), presenter!!.venue.name)
						}

						override fun onLongItemClick(view: View, position: Int) {}
					})
			)
		}
	}

	/**
	 * Nothing happens until loadSchedule has created the hour adapter. A null date clears every
	 * highlighted slot and redraws the list. Otherwise the error styling on the time row is
	 * reverted before the slot at index is highlighted.
	 */
	override fun selectTime(date: DateTime?, index: Int) {
		if (hourListAdapter == null) return

		if (date == null) {
			hourListAdapter!!.resetSelectedItems()
			hourListAdapter!!.notifyDataSetChanged()
		} else {
			setTimeSelectionValid()
			hourListAdapter!!.selectItem(index, true)
		}
	}

	/**
	 * Hides the hours behind the loader until loadSchedule brings the new day's slots, and redraws
	 * the days so the selection state shows.
	 */
	override fun selectDay(index: Int, scroll: Boolean) {
		if (hourListView != null) hourListView!!.visibility = View.GONE
		if (hourPickerLoader != null) hourPickerLoader!!.visibility = View.VISIBLE
		if (dayListAdapter != null) dayListAdapter!!.notifyDataSetChanged()

		// When scroll is true, after 500 ms the day at index is smooth-scrolled to the start of
		// the list.
		if (scroll) {
			val handler = Handler()
			handler.postDelayed({
				val s = ScrollItemToStart(context)
				s.targetPosition = index
				if (dayListView != null) dayListView!!.layoutManager?.startSmoothScroll(s)
			}, 500)
		}
	}

	/**
	 * Clears the shown hours the same way as selectDay, then moves the month picker to the given
	 * month.
	 */
	override fun selectMonth(month: DateTime) {
		if (dayListAdapter != null)
			dayListAdapter!!.notifyDataSetChanged()
		if (hourListView != null)
			hourListView!!.visibility = View.GONE
		if (hourPickerLoader != null)
			hourPickerLoader!!.visibility = View.VISIBLE

		if (monthPickerView != null)
			monthPickerView!!.currentDate = month
	}

	/**
	 * The hour adapter is created on the first call and keeps that call's schedule list. Each call
	 * then updates the price and the date, clears any selected slot, and swaps the loader for the
	 * list.
	 */
	override fun loadSchedule(day: DayItem, schedule: List<Any>, servicePrice: ServicePrice) {
		if (hourListView == null) return

		if (hourListAdapter == null) {
			hourListAdapter = SchedulePriceAdapter(context, schedule, servicePrice, day.rawDate)
			// A tapped slot goes to the presenter with its position, and it is only tracked when a
			// presenter exists.
			hourListAdapter!!.setSelectItemListener { item: AvailableBooking, position: Int ->
				if (presenter != null) {
					presenter!!.selectTime(item, position)
					Analytics.getInstance().trackNavigateDate(presenter!!.countryCode,
							presenter!!.selectedMonth, presenter!!.chosenProviderId.toDouble(),
							presenter!!.venue.id.toDouble(), presenter!!.venue.name)
				}
			}
			hourListView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
			hourListView!!.adapter = hourListAdapter
		}

		hourListAdapter!!.setServicePrice(servicePrice)
		hourListAdapter!!.setCurrentDateSelected(day.rawDate)
		hourListAdapter!!.resetSelectedItems()
		hourListAdapter!!.notifyDataSetChanged()
		if (hourListView != null) hourListView!!.visibility = View.VISIBLE
		if (hourPickerLoader != null) hourPickerLoader!!.visibility = View.GONE

		// Scroll to first available time
		val firstAvailableTimeIndex = schedule.indexOfFirst { it is AvailableBooking }
		if (firstAvailableTimeIndex >= 0) {
			val handler = Handler()
			handler.postDelayed({
				val s = ScrollItemToStart(context)
				s.targetPosition = firstAvailableTimeIndex
				if (hourListView != null) hourListView!!.layoutManager?.startSmoothScroll(s)
			}, 500)
		}
	}

	/**
	 * A null message, or a view that was never inflated, shows nothing.
	 */
	override fun showError(msg: String?) {
		if (mView == null || msg == null) return

		val snack = Snackbar.make(mView!!, msg, Snackbar.LENGTH_LONG)
		snack.show()
	}

	/**
	 * Only MISSING_TIME_ERROR is handled, and any other type is ignored. The error colours are
	 * applied even when mView is null, but then the snackbar is skipped.
	 */
	override fun showInlineError(type: Int) {
		if (type == BookingSchedulePickerPresenter.Const.MISSING_TIME_ERROR) {

			timeLabel?.setTextColor(resources.getColor(R.color.error_label))
			timeImg?.setImageResource(R.drawable.time_small_error)
			scheduleSeparator?.setBackgroundColor(resources.getColor(R.color.error_label))

			if (mView == null) return

			val snack = Snackbar.make(mView!!, context.getString(R.string.no_empty_hour), Snackbar.LENGTH_LONG)
			snack.show()
		}
	}

	/**
	 * Reverts the label, the icon and the separator that showInlineError painted.
	 */
	private fun setTimeSelectionValid() {
		timeLabel?.setTextColor(resources.getColor(R.color.label_blue))
		timeImg?.setImageResource(R.drawable.time_small)
		scheduleSeparator?.setBackgroundColor(resources.getColor(R.color.light_grey))
	}
}
