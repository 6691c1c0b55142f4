/*
 * Extends the standard cookie manager so that, besides keeping every cookie in memory, it copies
 * the session id and CSRF token from each Set-Cookie response header into app storage through
 * StorageAPI.
 */
package io.braneren.bepretty_clientes.network;

import android.content.Context;

import io.braneren.bepretty_clientes.models.storage.StorageAPI;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class CustomCookieManager extends CookieManager {
    private final String SESSION_ID = "sessionid";
    private final String TOKEN = "csrftoken";

    private Context context;

    public CustomCookieManager(final Context mContext) {
        super();
        super.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        this.context = mContext;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) throws IOException {
        // The parent store runs first, so normal cookie handling goes on even if parsing below
        // fails.
        super.put(uri, headers);
        if (headers != null && headers.get("Set-Cookie") != null) {
            for (String header : headers.get("Set-Cookie")) {
                if (header != null) {
                    // Splitting on semicolons means a header like sessionid=abc; Path=/ gives
                    // sessionid=abc and a part with a leading space; only parts with no leading
                    // space can match below.
                    String[] split = header.split(";");
                    for (String sessionString : split) {
                        if (sessionString.startsWith(SESSION_ID) && sessionString.contains("=")) {
                            // Takes the text between the first and second equals sign, so
                            // sessionid=abc gives abc.
                            String sessionId = sessionString.split("=")[1];
                            new StorageAPI(context).saveSessionId(sessionId);
                        } else if (sessionString.startsWith(TOKEN) && sessionString.contains("=")) {
                            String token = sessionString.split("=")[1];
                            new StorageAPI(context).saveCsrftoken(token);
                        }
                    }
                }
            }
        }
    }
}
