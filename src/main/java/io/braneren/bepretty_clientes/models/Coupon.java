/*
 * Holds a coupon as parsed from the code and validation_message keys; code is read through its
 * getter, while validationMessage is a public field that callers read directly.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coupon by its code; validationMessage is the server's reason when it does not apply.
 */
public class Coupon implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("validation_message")
    @Expose
    public String validationMessage;

    public String getCode() {
        return code;
    }
}
