/*
 * Contract for a booking schedule picker that loads a day's schedule with its service price,
 * selects months, days and times, shows inline or message errors, and exposes its context.
 */
package io.braneren.bepretty_clientes.view

import android.content.Context

import io.braneren.bepretty_clientes.models.DayItem
import io.braneren.bepretty_clientes.models.ServicePrice

import org.joda.time.DateTime

interface BookingSchedulePickerView {
    fun loadSchedule(day: DayItem, schedule: List<Any>, servicePrice: ServicePrice)
    fun selectMonth(month: DateTime)
    fun showInlineError(type: Int)
    fun showError(msg: String?)
    fun selectDay(index: Int, scroll: Boolean)
    fun selectTime(date: DateTime?, index: Int)
    fun getContext(): Context
}
