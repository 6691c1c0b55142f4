/*
 * Lets booking types report a numeric state through a single getState call.
 */
package io.braneren.bepretty_clientes.models;

public interface IBooking {
    int getState();
}
