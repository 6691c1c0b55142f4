/*
 * Shows the user's referral code and an optional reward description, and shares a referral link
 * through the system chooser. getCallingIntent packs the first reward's description and its share
 * text into extras. onCreate reads those extras back along with the stored user. When the button
 * is tapped, it builds the message from the share text and a link based on the stored country's
 * website. Up navigation only finishes the activity.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.config.CountryConfigurationFactory;
import io.braneren.bepretty_clientes.models.Reward;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.util.Analytics;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.List;

public class ReferralDetailActivity extends BaseActivity {
    /**
     * These keys are written by getCallingIntent and read in onCreate, so both sides must keep the
     * same strings.
     */
    private static final String REWARD_TEXT = "REWARD_TEXT";
    private static final String REWARD_SHARE_TEXT = "REWARD_SHARE_TEXT";
    public TextView referralCodeTextView;
    public TextView referralInfoTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);

        if (toolbarTitle != null) {
            toolbarTitle.setText(getString(R.string.title_activity_referral_detail));
        }

        setSupportActionBar(toolbar);
        // This relies on the toolbar just installed as the action bar. The built-in title is
        // hidden so only the custom toolbar_title text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Analytics.getInstance().trackDidEnterReferralDetailScreen();

        final Bundle extras  = getIntent().getExtras();

        View referralButton = this.findViewById(R.id.referral_button);

        referralCodeTextView = findViewById(R.id.referral_code);
        // The user is read once at creation, and both the code text and the share link use this
        // instance; a stored user must exist, since its fields are read without a null check.
        final User user = new StorageAPI(this).getUser();

        final ReferralDetailActivity context = this;

        referralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackPressReferralShareButton();

                Intent shareIntent = new Intent();
                // Without extras the share text is empty, so the message becomes a single space
                // followed by the link.
                String rewardShareText = extras != null ? extras.getString(REWARD_SHARE_TEXT,"") : "";
                String countryCode = Libcomun.getStoredCountryCode(context);
                // The website base is resolved from the country stored at the moment of the tap,
                // not at creation.
                String bePrettyUrl = CountryConfigurationFactory.get(countryCode).getBePrettyWebsite();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.referral_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, rewardShareText +" " + user.getReferralLink(bePrettyUrl));
                shareIntent.setType("text/plain");
                // A null chooser title leaves the system's default heading.
                startActivity(Intent.createChooser(shareIntent,null));

            }
        });

        referralCodeTextView.setText(user.referral_code);

        referralInfoTextView = findViewById(R.id.referral_text_info);
        String referralText = "";

        if(extras != null) {
            referralText = extras.getString(REWARD_TEXT,"");
        }

        // A missing key, or a null description stored by getCallingIntent, yields the "" default,
        // so the info line is hidden instead of shown blank.
        if(referralText.isEmpty()) {
            referralInfoTextView.setVisibility(View.GONE);
        }
        else {
            referralInfoTextView.setText(referralText);
            referralInfoTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only Up is handled here; every other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }

    public static Intent getCallingIntent(Context context, List<Reward> rewards) {

        Intent intent = new Intent(context, ReferralDetailActivity.class);
        // Only the first reward is used, so an empty list throws IndexOutOfBoundsException and
        // callers must pass at least one reward.
        Reward reward = rewards.get(0);
        intent.putExtra(REWARD_TEXT, reward.description);

        // A null or empty shareText falls back to the default string resource. For example,
        // shareText "" sends referral_share_text instead.
        String sharingText = reward.shareText != null && !reward.shareText.isEmpty()?
                reward.shareText : context.getString(R.string.referral_share_text);

        intent.putExtra(REWARD_SHARE_TEXT, sharingText);
        return intent;
    }
}
