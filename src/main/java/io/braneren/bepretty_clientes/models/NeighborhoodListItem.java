/*
 * Adapts a Neighborhood to GenericListItem, using the neighborhood's name as the label and keeping
 * a settable type that starts at 0.
 */
package io.braneren.bepretty_clientes.models;

public class NeighborhoodListItem implements GenericListItem {

    public Neighborhood mNeighborhood;
    public int mType;

    public NeighborhoodListItem(Neighborhood mNeighborhood) {
        this.mNeighborhood = mNeighborhood;
        this.mType = 0;
    }

    @Override
    public String getLabel() {
        return mNeighborhood.getName();
    }

    @Override
    public int getType() {
        return this.mType;
    }

    /**
     * No icon is provided; always returns 0.
     */
    @Override
    public int getIconResource() {
        return 0;
    }

    /**
     * The label comes from the neighborhood, so this setter ignores its argument, as
     * setIconResource does.
     */
    @Override
    public void setLabel(String label) {

    }

    @Override
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void setIconResource(int idResource) {

    }

    /**
     * Equality compares only the neighborhood names and ignores mType. A null neighborhood or name
     * on either side throws NullPointerException.
     */
    @Override
    public boolean equals(Object object){
        if (object instanceof NeighborhoodListItem){
            NeighborhoodListItem compared = (NeighborhoodListItem)object;
            return this.mNeighborhood.getName().equals(compared.mNeighborhood.getName());
        }
        return false;
    }
}
