/*
 * Fetches pages of rewards after a security check. Each public method hands its work to
 * SecureRepository's validate inside a SecureCallback, and the matching underscore-prefixed
 * private method runs the REST request when execute is called. The two queries are identical
 * except for the reward trigger type: referral bookings versus new bookings. Results and failures
 * both come back through PageRetrievedListener.onPageRetrieved.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.content.Context;

import io.braneren.bepretty_clientes.models.Reward;
import io.braneren.bepretty_clientes.models.RewardTriggerType;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.RewardsRepository;
import io.braneren.bepretty_clientes.repositories.SecureRepository;
import io.braneren.bepretty_clientes.repositories.listeners.PageRetrievedListener;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import retrofit.client.Response;

public class RewardsRepositoryImpl extends SecureRepository implements RewardsRepository {

    @Override
    public void getReferralRewards(final Context ctx,final PageRequest pageRequest,final PageRetrievedListener<Reward> listener) {
        // The request is sent only from execute, so if validate does not invoke it the listener is
        // never notified.
        validate(ctx, new SecureCallback() {
            @Override
            public void execute() {
                _getReferralRewards(ctx, pageRequest, listener);
            }
        });
    }

    private void _getReferralRewards(final Context context,PageRequest pageRequest,final PageRetrievedListener<Reward> listener) {
        RestClient restClient = new RestClient(context);
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        // The current moment is formatted as a full ISO 8601 date-time with milliseconds and zone
        // offset, and sent as the query's start time.
        String startTime = new DateTime().toString(fmt);
        restClient.getApiService().getRewards(startTime,true,false,null,RewardTriggerType.BOOKING_REFERRAL,new RestCallback<Page<Reward>>() {
            @Override
            public void failure(RestError e) {
                // Failure is reported as a null page, so listeners must treat null as the error
                // case; the RestError itself is not passed on.
                listener.onPageRetrieved(null);
            }

            @Override
            public void success(final Page<Reward> rewardsPage, Response response) {

                 // The page is handed over exactly as received, with no filtering or mapping.
                 listener.onPageRetrieved(rewardsPage);
            }
        });
    }

    @Override
    public void getAllRewards(final Context ctx,final PageRequest pageRequest,final PageRetrievedListener<Reward> listener) {
        validate(ctx, new SecureCallback() {
            @Override
            public void execute() {
                _getAllRewards(ctx,pageRequest,listener);
            }
        });
    }

    private void _getAllRewards(final Context context,PageRequest pageRequest,final PageRetrievedListener<Reward> listener) {
        RestClient restClient = new RestClient(context);
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        String startTime = new DateTime().toString(fmt);
        // Same query as the referral request except that the trigger type is NEW_BOOKING.
        restClient.getApiService().getRewards(startTime,true,false,null,RewardTriggerType.NEW_BOOKING,new RestCallback<Page<Reward>>() {
            @Override
            public void failure(RestError e) {
                listener.onPageRetrieved(null);
            }

            @Override
            public void success(final Page<Reward> historyPage, Response response) {
                listener.onPageRetrieved(historyPage);
            }
        });
    }
}
