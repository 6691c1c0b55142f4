/*
 * Shows a marketing notification's "message" extra in a BranchNotificationDialog, with no image.
 * When the dialog is dismissed it calls the Handler.Callback with a null message. The no-argument
 * constructor installs a callback that does nothing.
 */
package io.braneren.bepretty_clientes.view.notifications.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import io.braneren.bepretty_clientes.view.dialogs.BranchNotificationDialog;

public class MarketingHandler {

    Handler.Callback callback;

    public MarketingHandler(Handler.Callback callback) {
        this.callback = callback;
    }

    public MarketingHandler() {
        this.callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        };
    }

    public void handle(Intent intent, Context context) {
        Bundle extras = intent.getExtras();
        BranchNotificationDialog dialog = new BranchNotificationDialog(context, extras.getString("message"), null, false);
        dialog.setOnDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.handleMessage(null);
            }
        });
        if (shouldShowDialog(context)) {
            dialog.show();
        }
    }

    /**
     * Only an Activity that is not finishing gets the dialog; otherwise nothing is shown and the
     * completion hook is never called.
     */
    private boolean shouldShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
