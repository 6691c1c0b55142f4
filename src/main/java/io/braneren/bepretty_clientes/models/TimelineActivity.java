/*
 * Timeline entry that links an actor and a target to a booking. Gson fills timelineBooking from
 * the JSON key "object".
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.SerializedName;

public class TimelineActivity {
    public TimelineIntervenient actor;
    public TimelineIntervenient target;

    @SerializedName("object")
    public TimelineBooking timelineBooking;
}
