/*
 * ArrayList subtype; its parameter Booking is a type variable, not a class.
 */
package io.braneren.bepretty_clientes.models;

import java.util.ArrayList;

public class ScheduleDataSet<Booking> extends ArrayList<Booking> {

}
