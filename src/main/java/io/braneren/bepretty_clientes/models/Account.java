/*
 * Plain serializable holder for one account's names, email, hometown, resource URI and avatar
 * thumbnail.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public class Account implements Serializable {

	public String last_name;
	public String resource_uri;
	public String hometown;
	public String first_name;
	public String email;
	public String user_profile_avatar_thumbnail;

}
