/*
 * Assigns list items to numbered categories and turns each number into a localized label.
 * CategorySeparator carries such a label as a list entry that heads a run of items.
 * BookingClassificator buckets bookings by how far their start date lies from now, and getCategory
 * maps a label back to its number.
 */
package io.braneren.bepretty_clientes.view.util;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Booking;

/**
 * Ways of sorting list items into labelled categories, and the separator that heads each one.
 */
public class Classificators {

    public interface Classificator<T> {
        int classify(Context context, T item);

        String getLabel(Context context, int category);
    }

    public static class CategorySeparator {
        private final String alias;

        public CategorySeparator(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * 0: upcoming; 1: past, within a month; 2: past, within a year; 3: older. Bookings sorted by
     * start date, newest first, so fall into runs of one category.
     */
    public static class BookingClassificator implements Classificator<Booking> {
        /**
         * Indexed by category number, so classify's results 0 to 3 must stay in step with this
         * order.
         */
        private static final int[] LABELS = {R.string.bookings_upcoming, R.string.bookings_last_month,
                R.string.bookings_last_year, R.string.bookings_older};

        @Override
        public int classify(Context context, Booking booking) {
            // start_date must be an ISO-8601 string; Joda-Time throws IllegalArgumentException for
            // one it cannot parse.
            DateTime start = ISODateTimeFormat.dateTimeParser().parseDateTime(booking.start_date);
            if (start.isAfterNow()) {
                return 0;
            }
            // The bounds are strict: a booking that started 20 days ago is 1, and one that started
            // exactly at the one-month mark falls through to 2.
            if (start.isAfter(DateTime.now().minusMonths(1))) {
                return 1;
            }
            return start.isAfter(DateTime.now().minusYears(1)) ? 2 : 3;
        }

        @Override
        public String getLabel(Context context, int category) {
            // A category outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return context.getString(LABELS[category]);
        }

        /**
         * The category a label belongs to, or -1.
         */
        public int getCategory(Context context, String alias) {
            // Compares against strings resolved with this context, so an alias made under another
            // locale returns -1.
            for (int category = 0; category < LABELS.length; category++) {
                if (getLabel(context, category).equals(alias)) {
                    return category;
                }
            }
            return -1;
        }
    }
}
