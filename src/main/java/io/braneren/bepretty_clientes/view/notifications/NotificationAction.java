/*
 * Names the possible notification actions, each carrying the lowercase string that toString
 * returns in place of the constant name.
 */
package io.braneren.bepretty_clientes.view.notifications;

public enum NotificationAction {
    NONE("none"),
    CHECK_IN_YES("check_in_yes"),
    CHECK_IN_NO("check_in_no"),
    CHECK_IN_NONE("check_in_none");

    private final String text;

    private NotificationAction(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
