/*
 * An empty activity that a notification tap lands on. When isLastActivity is true, it relaunches
 * the app's launcher activity with the tap's extras and type so the app starts normally. Otherwise
 * it routes the intent itself through NotificationHandler and finishes instead of going home.
 */
package io.braneren.bepretty_clientes.view.notifications;

import android.content.Intent;
import android.os.Bundle;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.view.activity.BaseActivity;

public class NotificationHandlerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);

        if (isLastActivity()) {
            Intent mainIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mainIntent.putExtras(extras);
            }
            mainIntent.setType(getIntent().getType());
            finish();
            startActivity(mainIntent);
        } else {
            NotificationHandler handler = new NotificationHandler();
            handler.handle(getIntent(), this, false);
        }
    }
}
