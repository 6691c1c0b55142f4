/* Stand-in for CleverTap 3.x's exception for missing app permissions (see CleverTapAPI). */
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
