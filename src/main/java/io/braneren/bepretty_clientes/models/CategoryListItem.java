/*
 * Adapts a Category to GenericListItem. The label comes from the category name and the type is
 * stored, starting at 0. The label and icon setters have no effect, and the icon resource is
 * always 0.
 */
package io.braneren.bepretty_clientes.models;

public class CategoryListItem implements GenericListItem {

    public Category mCategory;
    public int mType;

    public CategoryListItem(Category category) {
        mCategory = category;
        mType = 0;
    }

    @Override
    public String getLabel() {
        return mCategory.name;
    }

    @Override
    public void setLabel(String label) {
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public int getIconResource() {
        return 0;
    }

    @Override
    public void setIconResource(int iconResource) {

    }

    /**
     * Items are equal when their categories' ids are equal. A null id on this side throws.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CategoryListItem) {
            return mCategory.id.equals( ((CategoryListItem) o).mCategory.id );
        }
        return false;
    }
}
