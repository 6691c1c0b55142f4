/*
 * Category with optional parent, root and subcategory links. Identity rests on id alone, so two
 * categories with equal ids but different names are equal.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
	public String resource_uri;
	public Integer id;
	public String name;

	public Category parentCategory;

	public Category rootCategory;
	
	public List<Category> subcategories;

	public String icon;

	public Category(String name) {
		id = 0;
		this.name = name;
	}

	public Category(int uroom_category_id, String string) {
		id = uroom_category_id;
		name = string;
	}

	/**
	 * Defaults to id 0 and an empty name; BookingItem.getCategory returns this form when a service
	 * has no category.
	 */
	public Category() {
		id = 0;
		name = "";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Category category = (Category) o;

		if (Double.compare(category.id, id) != 0)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the bits of id as a double, matching equals, which also compares id as a double.
		// A null id throws when it is unboxed.
		long temp = Double.doubleToLongBits(id);
		return (int) (temp ^ (temp >>> 32));
	}
}
