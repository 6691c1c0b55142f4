/*
 * Serializable discount record holding a type, a value as a Price, a name and a cancel flag; its
 * id is a double.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Discount implements Serializable {
	public boolean is_canceled;
	public double id;
	public String resource_uri;
	public DiscountType discount_type;
	public Price value;
	public String name;
}
