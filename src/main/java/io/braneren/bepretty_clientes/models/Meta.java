/*
 * Paging metadata: limit, offset and total count as doubles; next and previous as strings.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Meta implements Serializable {
    public double limit;
    public String next;
    public double offset;
    public String previous;
    public double totalCount;
}
