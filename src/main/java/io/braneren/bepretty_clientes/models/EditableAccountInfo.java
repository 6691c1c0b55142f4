/*
 * Holds the account fields a user can edit, each starting as an empty string instead of null.
 */
package io.braneren.bepretty_clientes.models;

public class EditableAccountInfo {
    public String first_name = "";
    public String last_name = "";
    public String phone = "";
    public String location = "";
    public String avatar = "";
}
