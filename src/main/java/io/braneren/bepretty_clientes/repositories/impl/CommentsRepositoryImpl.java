/*
 * Fetches pages of a venue's comments and broadcasts each page to every registered Listener
 * instead of to a per-call callback. The listener list and its fair one-permit semaphore are
 * static, so all instances share the same listeners. Adding, removing and notifying are each
 * posted to the main looper, so they run on the main thread in the order they were posted.
 */
package io.braneren.bepretty_clientes.repositories.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.Comment;
import io.braneren.bepretty_clientes.models.requestBuilders.PageRequest;
import io.braneren.bepretty_clientes.network.Page;
import io.braneren.bepretty_clientes.network.RestCallback;
import io.braneren.bepretty_clientes.network.RestClient;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.CommentsRepository;
import io.braneren.bepretty_clientes.util.Libcomun;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import retrofit.client.Response;

public class CommentsRepositoryImpl implements CommentsRepository {

    /**
     * Shared by every instance, and touched only from tasks posted to the main looper.
     */
    private static List<Listener> cListeners = new ArrayList<>();
    private static Semaphore semaphore = new Semaphore(1, true);

    private View mView;

    @Override
    public void fetchVenueComments(final Context context, int venueId, final PageRequest pageRequest) {
        RestClient restClient = new RestClient(context);
        restClient.getApiService().getVenueComments(venueId, pageRequest.getSort(), pageRequest.getOffset(), pageRequest.getLimit(), new RestCallback<Page<Comment>>() {
            @Override
            public void failure(RestError restError) {
                // Only a not-found error shows a snackbar; other failures reach no listener at
                // all.
                if (restError.getCode() == RestError.Companion.getERROR_NOT_FOUND()) {
                    Libcomun.bpSnackbarStandard((Activity) context, mView, context.getResources().getString(R.string.error_loading_info), 0);
                }
            }

            @Override
            public void success(Page<Comment> commentPage, Response response) {
                // The page is stamped with the sort it was requested with before any listener sees
                // it.
                commentPage.setOrderBy(pageRequest.getSort());
                notifyFetchedVenueComments(commentPage);
            }
        });
    }

    @Override
    public void addListener(Listener listener) {
        // Because registration is posted, the listener receives notifications posted after this
        // call, but not those already queued.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                semaphore.acquire(1);
                cListeners.add(listener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                semaphore.release(1);
            }
        });
    }

    @Override
    public void removeListener(Listener listener) {
        // Removal is also posted, so a listener removed from inside onDataFetched is taken out
        // after the current loop finishes, not during it.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                semaphore.acquire(1);
                cListeners.remove(listener);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                semaphore.release(1);
            }
        });
    }

    private void notifyFetchedVenueComments(Page<Comment> venueComments) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                semaphore.acquire(1);
                // Each listener receives the same Page object.
                for (Listener listener : cListeners) {
                    listener.onDataFetched(venueComments);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                semaphore.release(1);
            }
        });
    }

    @Override
    public void setView(View v) {
        mView = v;
    }

    @Override
    public View getView() {
        return mView;
    }

}
