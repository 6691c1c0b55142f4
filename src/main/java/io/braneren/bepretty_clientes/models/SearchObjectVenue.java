/*
 * Venue search result that adds the extra_info JSON object, mapped to ExtraInfoVenue, to the
 * fields of SearchObject.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchObjectVenue extends SearchObject {

    @SerializedName("extra_info")
    @Expose
    private ExtraInfoVenue extraInfoVenue;

    public ExtraInfoVenue getExtraInfoVenue() {
        return extraInfoVenue;
    }

    public void setExtraInfoVenue(ExtraInfoVenue extraInfoVenue) {
        this.extraInfoVenue = extraInfoVenue;
    }

}
