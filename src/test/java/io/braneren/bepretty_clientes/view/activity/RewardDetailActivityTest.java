/*
 * Opens the first reward in home's rewards list and waits for its card. The test finds the backend
 * reward rule whose description matches the shown text. The shown value must be that rule's
 * percentual_value followed by a percent sign.
 */
package io.braneren.bepretty_clientes.view.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.braneren.bepretty_clientes.AppDriver;
import io.braneren.bepretty_clientes.R;

/** A reward opened from home's rewards list shows its value as the stand-in holds it. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailActivityTest {

    @Test
    public void aRewardShowsItsPercentage() throws Exception {
        AppDriver.loggedIn();
        HomePageActivity home = (HomePageActivity) AppDriver.launch();
        RecyclerView rewards = home.findViewById(R.id.rewards_list);
        AppDriver.idle(() -> rewards.getChildCount() > 0);
        rewards.getChildAt(0).findViewById(R.id.rewardHeaderView).performClick();
        RewardDetailActivity detail = AppDriver.next(home);
        AppDriver.idle(() -> detail.rewardCard.getVisibility() == View.VISIBLE);

        JsonObject reward = null;
        // Matching by description links the screen to one rule without knowing its id. If no rule
        // matches, reward stays null and the next line throws.
        for (JsonElement e : AppDriver.backend("/api/v2/rewards/reward-rules").getAsJsonArray("objects"))
            if (e.getAsJsonObject().get("description").getAsString().equals(detail.rewardText.getText().toString())) reward = e.getAsJsonObject();
        // For example, a percentual_value of "15" must appear as "15%".
        assertEquals(reward.getAsJsonObject("good_creation_data").get("percentual_value").getAsString() + "%", detail.rewardTextView.getText().toString());
    }
}
