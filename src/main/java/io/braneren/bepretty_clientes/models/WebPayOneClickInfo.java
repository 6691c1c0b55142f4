/*
 * Holds a Gson-parsed WebPay OneClick inscription response: the inscription token and URL, the
 * voucher URL, the order and an error list, each null when its key is absent.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WebPayOneClickInfo implements Serializable {
    @Expose
    @SerializedName("inscription_token")
    public String inscriptionToken;

    @Expose
    @SerializedName("inscription_url")
    public String inscriptionUrl;

    @Expose
    @SerializedName("voucher_url")
    public String voucherUrl;

    /**
     * Uses the camelCase key "productOrder", as WebPayInfo does.
     */
    @Expose
    @SerializedName("productOrder")
    public String order;

    @Expose
    @SerializedName("errors")
    public List<String> errors;
}
