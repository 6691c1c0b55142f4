/*
 * Category search result that adds the extra_info JSON object, mapped to ExtraInfoCategory, to the
 * fields of SearchObject.
 */
package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchObjectCategory extends SearchObject {

    @SerializedName("extra_info")
    @Expose
    private ExtraInfoCategory extraInfoCategory;

    public ExtraInfoCategory getExtraInfoCategory() {
        return extraInfoCategory;
    }

    public void setExtraInfoCategory(ExtraInfoCategory extraInfoCategory) {
        this.extraInfoCategory = extraInfoCategory;
    }

}
