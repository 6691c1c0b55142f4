/*
 * Serializable name, icon and id; the constructor takes them in the order name, icon, id.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class CategoryItem implements Serializable {

    public String name;
    public int id;
    public String icon;

    public CategoryItem(String name, String icon, int id) {
        this.name = name;
        this.id = id;
        this.icon = icon;
    }
}
