/*
 * Declares one callback through which an implementer takes on the state of an IBooking.
 */
package io.braneren.bepretty_clientes.view.components.interfaces;

import io.braneren.bepretty_clientes.models.IBooking;

public interface BookingStateContainer {

  void applyState(IBooking booking);
}
