/*
 * Paged list response holding a Meta block and an array of Venue objects.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class VenueCategory implements Serializable {
    public Meta meta;
    public Venue[] objects;

    public VenueCategory() {

    }
}
