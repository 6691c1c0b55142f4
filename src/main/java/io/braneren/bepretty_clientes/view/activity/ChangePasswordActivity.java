/*
 * Sends what is typed in the two fields through UserRepository.changePassword, with no check on
 * the device, so empty fields go to the server as typed. Success shows a toast and closes the
 * screen; failure shows the server's message and allows another try.
 */
package io.braneren.bepretty_clientes.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import io.braneren.bepretty_clientes.R;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.storage.StorageAPI;
import io.braneren.bepretty_clientes.network.RestError;
import io.braneren.bepretty_clientes.repositories.UserRepository;
import io.braneren.bepretty_clientes.repositories.impl.UserRepositoryImpl;

/**
 * Changes the user's password: the current one and the new one go to the server with the stored
 * user's e-mail, and the server checks them.
 */
public class ChangePasswordActivity extends BaseActivity {

    UserRepository userRepository = new UserRepositoryImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.change_password_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText oldPassword = findViewById(R.id.old_password);
        final EditText newPassword = findViewById(R.id.new_password);
        final View saveButton = findViewById(R.id.save_password_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the request runs, so repeated taps do not send
                // it twice. Only onFail turns it back on, since success closes the screen.
                saveButton.setEnabled(false);
                userRepository.changePassword(oldPassword.getText().toString(), newPassword.getText().toString(),
                        new StorageAPI(ChangePasswordActivity.this).getUser().email, ChangePasswordActivity.this, new UserRepository.OnUserRetrievedListener() {
                            @Override
                            public void onUserRetrieved(User user) {
                                Toast.makeText(ChangePasswordActivity.this, R.string.password_changed, Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void onFail(RestError e) {
                                saveButton.setEnabled(true);
                                // The RestError's message is shown as it is, with no local
                                // fallback text.
                                Toast.makeText(ChangePasswordActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
