/*
 * Service search result carrying extra_info as an ExtraInfoService, which it can turn into a
 * Service.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchObjectService extends SearchObject {

    @SerializedName("extra_info")
    @Expose
    private ExtraInfoService extraInfoService;

    public ExtraInfoService getExtraInfoService() {
        return extraInfoService;
    }

    public void setExtraInfoService(ExtraInfoService extraInfoService) {
        this.extraInfoService = extraInfoService;
    }

    /**
     * Builds a new Service on every call, so each call returns a separate copy. A null extra_info
     * makes the Service constructor throw NullPointerException.
     */
    public Service getService() {
        return new Service(this);
    }

}
