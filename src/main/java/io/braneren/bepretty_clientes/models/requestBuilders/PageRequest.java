/*
 * Carries a page's limit, offset and sort fields, and turns limit and offset into request query
 * parameters.
 */
package io.braneren.bepretty_clientes.models.requestBuilders;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageRequest {
    int limit;
    int offset;
    String[] sort;

    public PageRequest(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
        this.sort = new String[]{};
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show through getSort. A call
     * with only limit and offset resolves to the two-argument constructor instead.
     */
    public PageRequest(int limit, int offset, String... fields) {
        this.limit = limit;
        this.offset = offset;
        this.sort = fields;
    }

    public PageRequest(int limit, int offset, List<String> sortList) {
        this.limit = limit;
        this.offset = offset;
        // sortList must be non-null, and an empty list yields an empty sort array.
        this.sort = sortList.toArray(new String[0]);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public List<String> getSort() {
        // The returned list is fixed-size and backed by sort, so add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(sort);
    }

    /**
     * Only offset and limit are emitted, as decimal strings, and sort is left out. Example: limit
     * 20 and offset 40 give offset "40" and limit "20".
     */
    public Map<String, String> getQueryParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("offset", getOffset() + "");
        map.put("limit", getLimit() + "");
        return map;
    }
}
