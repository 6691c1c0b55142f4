package io.braneren.bepretty_clientes.repositories;

import android.content.Context;

import io.braneren.bepretty_clientes.models.Reward;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;

/**
 * Base contract for rewards repositories. Provides minimal access for all rewards repositories.
 */
public interface RewardsRepository {

    /**
     *
     * @param context A context, mostly to require resources, fetch data, etc.
     * @param pageRequest The requested page. Provides pagination functionality.
     * @param listener The listener to give the retrieved rewards to.
     */
    void getAllRewards(Context context, PageRequest pageRequest, PageRetrievedListener<Reward> listener);

    /**
     * Same paging contract as getAllRewards, limited to referral rewards.
     */
    void getReferralRewards(Context context, PageRequest pageRequest, PageRetrievedListener<Reward> listener);
}
