/*
 * Platform constants whose toString returns their given text instead of the constant name, so
 * MOBILE prints as mobile.
 */
package io.braneren.bepretty_clientes.models;

import java.io.Serializable;

public enum PlatformType implements Serializable  {
    MOBILE("mobile"),
    WEB("web"),
    NONE("");

    private final String text;

    PlatformType(String s) {
        text = s;
    }

    public String toString() {
        return text;
    }

}
