package io.braneren.bepretty_clientes.view.activity;

/**
 * Base of the screens that are a form.
 */
public class FormActivity extends BaseActivity {
}
