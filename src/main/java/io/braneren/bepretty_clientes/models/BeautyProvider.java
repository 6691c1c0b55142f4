/*
 * Serializable provider record with alias, colour and account; its resource URI is built from id.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class BeautyProvider implements Serializable {
	public int id;
	public String alias;
	public String colour;
	public Account account;

	/**
	 * For id 7 this returns /api/v1/beauty_providers/7/.
	 */
	public String getResourceUri() {
		return "/api/v1/beauty_providers/" + id + "/";
	}
}
