/* Stand-in for CleverTap 3.x's exception for a missing account set-up (Maven Central serves only
   CleverTap 4.6.4+, which needs AndroidX and has another API). */
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
