/*
 * Adapts a PrettyCredit into a credits-list entry: the constructor copies its id and code,
 * resolves a category label, chooses between a fixed amount and a percentage award, and parses its
 * ISO validity strings into Joda DateTime values. The source credit is kept as well, and equality
 * compares only the id.
 */
package io.braneren.bepretty_clientes.view.fragments.items;

import android.content.Context;

import io.braneren.bepretty_clientes.models.PrettyCredit;
import io.braneren.bepretty_clientes.models.Price;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class BePrettyAwardedCreditsItem implements BePrettyCreditsItem {

    public int id;
    public String category;
    public Price minimumServicePrice;
    public DateTime validFrom, validTo;
    public Price award;
    public String awardCode;
    public boolean isFixedValue;
    public PrettyCredit prettyCredit;

    public BePrettyAwardedCreditsItem()
    {
        super();
    }

    public BePrettyAwardedCreditsItem(PrettyCredit prettyCredit, Context ctx) {

        id = prettyCredit.getId();
        // Default label, used when the credit's comma-joined category string comes back empty.
        category = "Cualquier";
        String categoriesString = prettyCredit.getCategoriesString(ctx, ", ");
        if (!categoriesString.isEmpty()) {
            category = categoriesString;
        }
        minimumServicePrice = prettyCredit.getMinimumCreditableValue() != null ? prettyCredit.getMinimumCreditableValue() : null;
        // A non-null amount means a fixed award; otherwise a new Price holds the percentual value,
        // and isFixedValue tells the two cases apart.
        if (prettyCredit.getAmount() != null) {
            award = prettyCredit.getAmount();
            isFixedValue = true;
        } else {
            award = new Price();
            award.setPercentage(prettyCredit.getPercentualValue().doubleValue());
            isFixedValue = false;
        }

        awardCode = prettyCredit.getCode();

        DateTimeFormatter pf = ISODateTimeFormat.dateTimeParser();

        // A missing start falls back to the current instant, while a missing end leaves validTo
        // null.
        if (prettyCredit.getValidFrom() != null) {
            this.validFrom = pf.parseDateTime(prettyCredit.getValidFrom());
        } else {
            this.validFrom = new DateTime();
        }

        if (prettyCredit.getValidTo() != null) {
            this.validTo = pf.parseDateTime(prettyCredit.getValidTo());
        }

        this.prettyCredit = prettyCredit;
    }


    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BePrettyAwardedCreditsItem))
            return false;

        return this.id == ((BePrettyAwardedCreditsItem) other).id;
    }
}
