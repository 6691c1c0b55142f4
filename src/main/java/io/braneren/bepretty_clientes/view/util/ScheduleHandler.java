/*
 * Builds the list of bookable time slots for one day at a venue for one service, and a separate
 * list of calendar day items. `buildScheduleDataSet` steps from the day's opening time, rounded up
 * to the booking interval, toward closing time, creating available slots in the venue time zone.
 * If `loadUnavailabilities` has already grouped bookings by provider id, the slots are then passed
 * to `mergeSchedules`. `mergeSchedules` works on a copy: it first blocks slots that start in the
 * past or whose service would run past closing, then replaces slots that overlap bookings with
 * unavailable entries, following the provider rules in `markUnavailabilities`.
 */
package io.braneren.bepretty_clientes.view.util;

import com.github.underscore.$;
import com.github.underscore.Predicate;

import io.braneren.bepretty_clientes.models.AvailableBooking;
import io.braneren.bepretty_clientes.models.BeautyProvider;
import io.braneren.bepretty_clientes.models.DayItem;
import io.braneren.bepretty_clientes.models.IBooking;
import io.braneren.bepretty_clientes.models.ScheduleDataSet;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.UnavailableBooking;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.WeeklySchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ScheduleHandler implements Serializable{

    /* Constants */
    public static String STARTDATE = "2011-01-01";
    public static String ENDDATE = "2012-01-01";
    public static String MONTHFORMAT = "MMMM";
    public static String WEEKDAYFORMAT = "E";
    public static String DAYFORMAT = "dd";
    public static String YEARMONTHFORMAT = "yyyy-MMMM";
    public static String ISOFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";

    /* Member Variables */
    private ScheduleDataSet scheduleDataSet;
    private Venue venue;
    private Service service;
    /**
     * Zone in which slot times and the closing time are placed on the requested day.
     */
    private TimeZone beprettyTimeZone;
    /**
     * Parses the booking `local_start_date` and `local_end_date` strings when they are compared
     * against slots.
     */
    private DateTimeFormatter isoParser = ISODateTimeFormat.dateTimeParser();
    /**
     * Minutes between consecutive slot starts; it is also the modulus used to round the opening
     * time.
     */
    private int bookingInterval;

    /* Unavailabilities organized by BSP  */
    private HashMap<Integer, List<UnavailableBooking>> bspBookings ;

    /* Constructors*/
    public ScheduleHandler(Venue venue,Service service,TimeZone beprettyTimeZone, int bookingInterval){
        this.venue = venue;
        this.service = service;
        this.beprettyTimeZone = beprettyTimeZone;
        // A zero interval would throw on the modulus in `buildScheduleDataSet` and would never
        // advance its slot loop, so it is replaced by 15.
        if (bookingInterval == 0){
            bookingInterval = 15;
        }
        this.bookingInterval = bookingInterval;
    }
    /*
    * Getters and Setters
     */
    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    private void setBspBookings(HashMap<Integer, List<UnavailableBooking>> bspBookings) {
        this.bspBookings = bspBookings;
    }

    /*
    * Logic
     */
    public void loadUnavailabilities(List<UnavailableBooking> unavailabilities, List<BeautyProvider> beautyProviderList){
        // Rebuilt on each call, so earlier groupings are discarded when the new map is installed.
        HashMap<Integer, List <UnavailableBooking>> bspBookings = new HashMap<Integer, List<UnavailableBooking>>();
        for (final BeautyProvider bsp : beautyProviderList){
            List<UnavailableBooking> filterList = $.filter(unavailabilities, new Predicate<UnavailableBooking>(){
                @Override
                public Boolean apply(UnavailableBooking unavailableBooking) {
                    // Entries with no provider match no provider here, so they appear only under
                    // key -1.
                    return unavailableBooking.beauty_provider != null && unavailableBooking.beauty_provider.id == bsp.id;
                }
            });
            bspBookings.put(bsp.id, filterList);
        }

        List<UnavailableBooking> unavailableWithoutSelection = unavailabilities;
        // Key -1 gets the same list object that was passed in, not a filtered copy.
        bspBookings.put(-1, unavailableWithoutSelection);
        setBspBookings(bspBookings);
    }

    /**
     * Clears the caller's list and refills it with one `DayItem` per day, from `calendarDateFirst`
     * up to but not including `calendarDateLast`; e.g. Jan 30 to Feb 2 yields 30, 31 and 01.
     */
    public List<DayItem> getDaysForCurrentMonth(DateTime calendarDateFirst, DateTime calendarDateLast, List<DayItem> days) {
        /*Generate Dates for current month*/
        DateTimeFormatter fmtDay = DateTimeFormat.forPattern(DAYFORMAT);
        DateTimeFormatter fmtWeekday = DateTimeFormat.forPattern(WEEKDAYFORMAT);
        DateTimeFormatter fmtMonth= DateTimeFormat.forPattern(MONTHFORMAT);
        // The month name is computed once from the first date, so in the example above every item,
        // including Feb 01, carries January's name.
        String currentMonth = fmtMonth.withLocale(Locale.getDefault()).print(calendarDateFirst);
        days.clear();
        while (calendarDateFirst.isBefore(calendarDateLast)){
            DayItem day = new DayItem();
            String weekDay = fmtWeekday.withLocale(Locale.getDefault()).print(calendarDateFirst);
            String dayOfTheMonth = fmtDay.withLocale(Locale.getDefault()).print(calendarDateFirst);
            day.setDayName(weekDay);
            day.setDay(dayOfTheMonth);
            day.setMonth(currentMonth);
            day.setSelected(false);
            day.setRawDate(calendarDateFirst);
            days.add(day);
            calendarDateFirst = calendarDateFirst.plusDays(1);
        }
        return days;
    }
    /**
     * Stores the new slot set in `scheduleDataSet`, which `mergeSchedules` reads, so merging
     * relies on this call having run first. A `bspID` of -1 sets `sameProviderRequired`.
     */
    public List<Object> buildScheduleDataSet(int bspID, DateTime day, List<BeautyProvider> beautyProviders){
        LocalTime start_end_time[] = getOpenCloseTime(day);
        scheduleDataSet = new ScheduleDataSet();
        boolean sameProviderRequired = bspID == -1;

        // A day with no complete opening and closing pair yields an empty set.
        if (start_end_time == null || (start_end_time != null && start_end_time.length == 0)){
            return scheduleDataSet;
        }
        LocalTime opening_time = start_end_time[0];
        // Rounds opening up to the interval grid; e.g. 9:10 with interval 15 gives 10 % 15 = 10,
        // plus 5 minutes, so 9:15.
        int _otMinuteMod = opening_time.getMinuteOfHour() % bookingInterval;
        if (_otMinuteMod != 0){
            opening_time = opening_time.plusMinutes(bookingInterval - _otMinuteMod);
        }

        LocalTime closing_time = start_end_time[1];
        // Closing moment on the same date, passed to the merge as the latest allowed service end.
        DateTime closingTime = day.withZone(DateTimeZone.forTimeZone(beprettyTimeZone)).withTime(closing_time);
        // Adds the slot before testing, so at least one slot is produced; 9:00 to 10:00 at 15
        // minutes gives 9:00, 9:15, 9:30 and 9:45.
        while(true){
            IBooking avB = new AvailableBooking(day.withZone(DateTimeZone.forTimeZone(beprettyTimeZone)).withTime(opening_time).getMillis(),null,beprettyTimeZone);
            scheduleDataSet.add(avB);
            opening_time = opening_time.plusMinutes(bookingInterval);
            if (opening_time.isBefore(closing_time)){
                continue;
            } else {
                break;
            }
        }

        // Without loaded unavailabilities only plain available slots are returned; an id absent
        // from the map yields null bookings, which the merge treats as none.
        if (this.bspBookings != null && this.bspBookings.size() > 0){
            List<UnavailableBooking> bookings = this.bspBookings.get(bspID);
            return mergeSchedules(bookings, closingTime, sameProviderRequired, beautyProviders);
        }
        return scheduleDataSet;
    }

    @SuppressWarnings("unchecked")
    private ScheduleDataSet mergeSchedules(List<UnavailableBooking> bookings, DateTime end, boolean sameProviderRequired, List<BeautyProvider> beautyProviders){
        // The copy is edited while `scheduleDataSet` keeps its `AvailableBooking` entries, which
        // the loop below casts and reads by index.
        ScheduleDataSet result = (ScheduleDataSet)scheduleDataSet.clone();
        ArrayList<DateTime> markers = new ArrayList<>();
        ArrayList<Integer> markerProviderIds = new ArrayList<>();

        // Blocks past and overrunning slots before bookings are applied.
        buildUnavailabilitiesBeforeEnd(result, end);

        List<IBooking> toRemove = new ArrayList<>();
        if (bookings != null && bookings.size() > 0){
            for (UnavailableBooking booking:bookings){
                Date bookingStarDate = isoParser.parseDateTime(booking.local_start_date).toDate();
                Date bookingEndDate = isoParser.parseDateTime(booking.local_end_date).toDate();

                for(int i=0; i<scheduleDataSet.size(); i++){
                    DateTime _sd = ((AvailableBooking)scheduleDataSet.get(i)).getFormatedTimeofDay();
                    Date currentStart = _sd.toDate();

                    // Overlap test: the booking starts no later than the slot's last service
                    // minute and ends after the slot starts; e.g. 60-minute service at 10:00
                    // against booking 10:30–11:00 gives 10:30 ≤ 10:59 and 11:00 > 10:00, while a
                    // 9:00–10:00 booking fails.
                    boolean within_range =  bookingStarDate.compareTo(_sd.plusMinutes(service.time_length-1).toDate()) <= 0 && bookingEndDate.compareTo(currentStart) > 0;
                    if (!within_range){
                        continue;
                    }
                    markUnavailabilities( sameProviderRequired, result, markers, markerProviderIds, booking, bookingEndDate, i, _sd, currentStart, beautyProviders);
                }
            }
        }

        Iterator i = result.iterator();
        while (i.hasNext()){
            if (toRemove.contains((IBooking)i.next())){
                i.remove();
            }
        }
        return result;
    }

    /**
     * Keeps a slot only if `start + time_length` is not after `end` and `start` is not before now;
     * e.g. closing at 18:00 with a 60-minute service blocks 17:15, because it would end at 18:15.
     * Blocked slots get a one-interval unavailable entry.
     */
    private void buildUnavailabilitiesBeforeEnd(ScheduleDataSet result, DateTime end){
        // Current instant from the system clock; slots are compared by instant, so zones do not
        // skew the check.
        DateTime currentTime = new DateTime();
        for(int i=0; i<result.size(); i++){
            DateTime _sd = ((AvailableBooking)result.get(i)).getFormatedTimeofDay();
            DateTime _sd_dt_end = _sd.plusMinutes(service.time_length).toDateTime().withZone(DateTimeZone.forTimeZone(beprettyTimeZone));
            if (!_sd_dt_end.isAfter(end) && !_sd.isBefore(currentTime)){
                continue;
            }
            UnavailableBooking booking = new UnavailableBooking();
            booking.local_start_date = _sd.toString();
            booking.local_end_date = _sd.plusMinutes(bookingInterval).toString();
            result.set(i, booking);
        }
    }
    /**
     * Two modes. When `sameProviderRequired` and the service requires a provider, a slot is
     * blocked only once every listed provider has an overlapping booking. Otherwise, the first
     * qualifying booking for a slot blocks it.
     */
    private void markUnavailabilities(boolean sameProviderRequired, ScheduleDataSet result, ArrayList<DateTime> markers, ArrayList<Integer> markerProviderIds, UnavailableBooking booking, Date bookingEndDate, int i, DateTime _sd, Date currentStart, List<BeautyProvider> beautyProviders) {
        if (!currentStart.equals(bookingEndDate) && sameProviderRequired && service.is_bsp_required){
            if(booking.beauty_provider != null && providerWorksOnService(booking.beauty_provider.id, beautyProviders)){
                // Markers and provider ids are appended as a pair here, so equal indexes refer to
                // the same booking.
                markers.add(_sd); markerProviderIds.add(booking.beauty_provider.id);
            }
            // With two providers, booking A at 10:00 gives count 1 and the slot stays open;
            // booking B then gives count 2 and distinct ids {A, B}, so 10:00 is blocked.
            if (Collections.frequency(markers, _sd) >= beautyProviders.size() && checkIfProviderDifferent(markers, markerProviderIds, _sd, beautyProviders)){
                UnavailableBooking uB = new UnavailableBooking();
                uB.local_start_date = _sd.toString();
                // The blocked span covers the service length minus one minute from the slot start.
                uB.local_end_date = _sd.plusMinutes(service.time_length-1).toString();
                uB.beauty_provider = booking.beauty_provider;
                result.set(i, uB);
            }
            // In provider-required mode the general rule below is never reached.
            return;
        }else if (sameProviderRequired && service.is_bsp_required){
            return;
        }

        // Counts bookings for providers in the given list, and unavailabilities with no provider
        // or provider id 0.
        if(booking.beauty_provider != null && providerWorksOnService(booking.beauty_provider.id, beautyProviders))
            markers.add(_sd);
        else if(booking.is_unavailability && (booking.beauty_provider == null || booking.beauty_provider.id == 0))
            markers.add(_sd);
        // Only the first marker for the slot replaces it; later markers leave the existing entry
        // in place.
        if (Collections.frequency(markers, _sd) == 1){
            UnavailableBooking uB = new UnavailableBooking();
            uB.local_start_date = _sd.toString();
            uB.local_end_date = _sd.plusMinutes(service.time_length-1).toString();
            uB.beauty_provider = booking.beauty_provider;
            result.set(i, uB);
        }
    }

    /**
     * Gathers the provider id for every marker equal to `date`, removing each match from copies so
     * that `indexOf` finds the next one; the caller's lists stay unchanged.
     */
    private boolean checkIfProviderDifferent(ArrayList<DateTime> markers, ArrayList<Integer> markerProviderIds, DateTime date, List<BeautyProvider> beautyProviders){
        ArrayList<Integer> providers = new ArrayList<>();
        ArrayList<DateTime> remainingMarkers = (ArrayList<DateTime>) markers.clone();
        ArrayList<Integer> remainingProviderIds = (ArrayList<Integer>) markerProviderIds.clone();
        while(remainingMarkers.indexOf(date) != -1){
            int idx = remainingMarkers.indexOf(date);
            providers.add(remainingProviderIds.get(idx));
            remainingMarkers.remove(idx);
            remainingProviderIds.remove(idx);
        }

        // True when the distinct ids at this slot number as many as the provider list.
        return $.uniq(providers).size() == beautyProviders.size();
    }
    /**
     * Linear search; the int id is widened to double for the comparison.
     */
    private boolean providerWorksOnService(double bspId, List<BeautyProvider> beautyProviders){
        for (BeautyProvider p : beautyProviders){
            if (bspId == p.id){
                return true;
            }
        }
        return false;
    }
    private LocalTime[] getOpenCloseTime(DateTime day){
        WeeklySchedule weekS = venue.weeklySchedule;
        LocalTime[] start_end_times =  new LocalTime[2];
        // Joda numbers days of the week from 1 (Monday) to 7 (Sunday).
        switch (day.getDayOfWeek()){
            case 1: //Monday
                if (weekS.monday_start_hour != null && weekS.monday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.monday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.monday_end_hour);
                }
                break;
            case 2:
                if (weekS.tuesday_start_hour != null && weekS.tuesday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.tuesday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.tuesday_end_hour);
                }
                break;
            case 3:
                if (weekS.wednesday_start_hour != null && weekS.wednesday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.wednesday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.wednesday_end_hour);
                }
                break;
            case 4:
                if (weekS.thursday_start_hour != null && weekS.thursday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.thursday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.thursday_end_hour);
                }
                break;
            case 5:
                if (weekS.friday_start_hour != null && weekS.friday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.friday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.friday_end_hour);
                }
                break;
            case 6:
                if (weekS.saturday_start_hour != null && weekS.saturday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.saturday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.saturday_end_hour);
                }
                break;
            case 7: //Sunday
                if (weekS.sunday_start_hour != null && weekS.sunday_end_hour != null){
                    start_end_times[0] = new LocalTime(weekS.sunday_start_hour);
                    start_end_times[1] = new LocalTime(weekS.sunday_end_hour);
                }
                break;
            default:
                return null;
        }
        // Either hour missing for the day means the venue is treated as closed.
        if (start_end_times[0] == null || start_end_times[1] == null){
            return null;
        }
        return start_end_times;
    }
}
