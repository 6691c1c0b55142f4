/*
 * Request codes that identify which runtime permission request a result belongs to; call() uses
 * REQUEST_CALL_PHONE_PERMISSION.
 */
package io.braneren.bepretty_clientes.view.util;

public class PermissionRequestCode {
    public static final int REQUEST_LOCATION_PERMISSION = 1;
    public static final int REQUEST_CALL_PHONE_PERMISSION = 2;
}
