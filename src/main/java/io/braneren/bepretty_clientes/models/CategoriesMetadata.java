/*
 * A holder for the parsed categories list; with no setter or constructor, only deserialization
 * fills it.
 */
package io.braneren.bepretty_clientes.models;

import java.util.List;

/**
 * The categories reply; only its "objects" list is read.
 */
public class CategoriesMetadata {
    private List<Category> objects;

    public List<Category> getObjects() {
        return objects;
    }
}
