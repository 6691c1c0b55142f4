/*
 * A subclass of the platform ProgressDialog that only forwards the context to its constructor and
 * adds no state or behaviour of its own.
 */
package io.braneren.bepretty_clientes.view.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog; Libcomun.showBPLoadingAnimation gives it its animated content.
 */
public class AnimatedProgressDialog extends ProgressDialog {

    public AnimatedProgressDialog(Context context) {
        super(context);
    }
}
