/*
 * Name and image of a participant in a timeline activity, used as its actor or target.
 */
package io.braneren.bepretty_clientes.models;

public class TimelineIntervenient {
    public String image;
    public String name;
}
