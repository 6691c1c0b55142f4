/*
 * Holds one page of a list response as Gson fills it from "objects" and "meta", and works out the
 * request for the next page from the offset plus the number of elements received; meta must be
 * present or the meta-based methods fail.
 */
package io.braneren.bepretty_clientes.network;

import com.google.gson.annotations.SerializedName;

import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;

import java.util.List;

public class Page<T> {

    @SerializedName("objects")
    public List<T> elements;

    @SerializedName("meta")
    public Meta meta;

    private class Meta {
        @SerializedName("total_count")
        int totalCount;
        @SerializedName("limit")
        int limit;
        @SerializedName("offset")
        int offset;
        List<String> orderBy;
    }

    /**
     * The next offset counts the elements actually received, not the limit: limit 20, offset 40
     * and 15 elements give offset 55, and any order set here is carried along.
     */
    public PageRequest nextPage() {
        if (meta.orderBy != null) {
            return new PageRequest(meta.limit, meta.offset + elements.size(), meta.orderBy);
        }

        return new PageRequest(meta.limit, meta.offset + elements.size());
    }

    public List<T> getElements() {
        return elements;
    }

    public int size() {
        return elements.size();
    }

    /**
     * With offset 40, 20 elements and total_count 65, the check is 60 < 65, so another page
     * exists.
     */
    public boolean hasNextPage() {
        return (meta.offset + elements.size()) < meta.totalCount;
    }

    public void setOrderBy(List<String> orderBy) {
        this.meta.orderBy = orderBy;
    }

    public int getTotalCount() {
        return meta.totalCount;
    }
}
