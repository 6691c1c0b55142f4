/*
 * Identifies a city by id alone, so two objects with the same id but different names or
 * neighborhood lists are interchangeable in sets and maps.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * City of a neighborhood. Two cities are the same when their ids are equal.
 */
public class City implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Carries no serialization annotations, unlike id and name; it starts empty when built through
     * the constructor and is replaced by setNeighborhoods.
     */
    private List<Neighborhood> neighborhoods = new ArrayList<>();

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Neighborhood> getNeighborhoods() {
        return neighborhoods;
    }

    public void setNeighborhoods(List<Neighborhood> neighborhoods) {
        this.neighborhoods = neighborhoods;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && ((City) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself, matching equals.
        return id;
    }
}
