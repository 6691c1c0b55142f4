/*
 * Holds a WebPay payment response parsed by Gson: a token, payment and voucher URLs, an order and
 * error messages, all public and null when absent.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WebPayInfo implements Serializable {
    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("payment_url")
    public String paymentUrl;

    @Expose
    @SerializedName("voucher_url")
    public String voucherUrl;

    /**
     * Bound to the camelCase key "productOrder", unlike its neighbours.
     */
    @Expose
    @SerializedName("productOrder")
    public String order;

    @Expose
    @SerializedName("errors")
    public List<String> errors;
}
