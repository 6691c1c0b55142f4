/*
 * One photo entry: four image strings for different uses, a label, an id stored as double, and a
 * resource URI.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Photos implements Serializable {

    public String image;
    public String image_thumbnail;
    public String image_gallery;
    public String image_spotlight;

    public String label;
    public double id;
    public String resource_uri;

}
