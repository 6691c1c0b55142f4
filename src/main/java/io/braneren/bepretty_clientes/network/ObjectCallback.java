/*
 * Wraps the handling of one network result: the full constructor can show a loading dialog right
 * away, onSuccess closes it and hands the payload to the subclass's processData, and onFail closes
 * it and shows a short toast with the server's message or the stored fallback.
 */
package io.braneren.bepretty_clientes.network;

import android.content.Context;
import android.widget.Toast;

import io.braneren.bepretty_clientes.util.Libcomun;
import io.braneren.bepretty_clientes.view.dialogs.AnimatedProgressDialog;

@Deprecated
public abstract class ObjectCallback<T> {

    @Deprecated
    protected ObjectCallback() {
    }

    private Context context;
    private boolean show_progress;
    private AnimatedProgressDialog progressDialog;

    public String error_message;


    protected ObjectCallback(Context context) {
        this.context = context;
    }

    /**
     * Only this constructor creates the dialog, so callbacks built with the other constructors
     * keep show_progress false and never touch it.
     */
    protected ObjectCallback(Context context, boolean show_progress, String message, String error_message) {
        this.context = context;
        this.show_progress = show_progress;
        this.error_message = error_message;
        this.progressDialog = new AnimatedProgressDialog(this.context);
        if (show_progress) {
            Libcomun.showBPLoadingAnimation(this.progressDialog, message);
        }
    }

    public Object onSuccess(T object) {
        if (show_progress) this.progressDialog.dismiss();
        return processData(object);
    }

    public void onFail(String message, String errorType) {
        if (show_progress) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }

        message = getErrorMessage(message);

        // An empty result from getErrorMessage means no toast is shown; for example, a null
        // message with error_message set to "" shows nothing.
        if (!message.isEmpty())
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected abstract Object processData(T object);

    public String getErrorMessage(String message) {
        return (message == null || message.isEmpty()) ? error_message : message;
    }
}
