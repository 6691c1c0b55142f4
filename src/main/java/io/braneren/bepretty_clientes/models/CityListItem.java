/*
 * Adapts a City to GenericListItem. The label is the city's name and the type is stored, starting
 * at 0. The label and icon setters do nothing, and the icon resource is always 0.
 */
package io.braneren.bepretty_clientes.models;

public class CityListItem implements GenericListItem {

    public City city;
    public int mType;

    public CityListItem(City city) {
        this.city = city;
        mType = 0;
    }

    @Override
    public String getLabel() {
        return city.getName();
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
     * Names are compared without regard to case, so items for "Lima" and "LIMA" are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CityListItem) {
            return city.getName().equalsIgnoreCase(((CityListItem) o).city.getName());
        }
        return false;
    }
}
