/*
 * Keeps the app's session data (user, push and CSRF tokens, session id, a salted password hash)
 * and cached JSON responses in one private SharedPreferences file. Every value goes through
 * writeSessionData and getStringFromPrefs, which both put the same prefix on the key, so reads and
 * writes always meet on the same stored names. Cached responses are wrapped in StoredRequest, and
 * their age is checked on read against a 20-second window. The cached categories response can be
 * flattened into an id-indexed map that links each nested category to its parent and top-level
 * ancestor.
 */
package io.braneren.bepretty_clientes.models.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.braneren.bepretty_clientes.models.CategoriesMetadata;
import io.braneren.bepretty_clientes.models.Category;
import io.braneren.bepretty_clientes.models.StoredRequest;
import io.braneren.bepretty_clientes.models.User;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class StorageAPI {

    private static final String BEPRETTY_SESSION_KEY = "__R_session__";
    private static final String BEPRETTY_SESSION_FBTOKEN = "__r_fb_token__";
    private static final String BEPRETTY_SESSION_USER = "__r_user__";
    private static final String BEPRETTY_SESSION_PASS = "__the_master_one__";
    private static final String BEPRETTY_SESSION_TOKEN = "__r_token__";
    private static final String BEPRETTY_SESSION_ID = "__r_sid__";

    /**
     * Cache lifetime in milliseconds, compared against differences of Date.getTime() values.
     */
    private static final long BEPRETTY_CACHE_TIME = 20 * 1000;

    private final SharedPreferences beprettyPrefs;
    private Gson gson;

    public StorageAPI(Context context) {
        beprettyPrefs = context.getSharedPreferences(BEPRETTY_SESSION_KEY, Context.MODE_PRIVATE);
        gson = new GsonBuilder().serializeNulls().create();
    }

    public void saveRequest(String key, JsonObject object) {
        StoredRequest request = new StoredRequest();
        request.data = object;
        String json = gson.toJson(request, StoredRequest.class);
        String prefKey = key;
        writeSessionData(prefKey, json);
    }

    public JsonObject getRequest(String key) {
        return getRequest(key, true);
    }

    /**
     * A request is fresh while now minus its timestamp is under 20000 ms: stored 5000 ms ago it is
     * returned, stored 25000 ms ago it yields null. Passing false skips the age check and returns
     * whatever is stored.
     */
    public JsonObject getRequest(String key, Boolean checkValidity) {
        String json = getStringFromPrefs(key);
        if (json == null) return null;

        StoredRequest request = gson.fromJson(json, StoredRequest.class);
        if (request == null) return null;

        if (!checkValidity) {
            return request.data;
        } else if (new Date().getTime() - request.timestamp < BEPRETTY_CACHE_TIME) {
            return request.data;
        } else {
            return null;
        }
    }

    public void saveUser(User user) {
        String json = gson.toJson(user);
        writeSessionData(BEPRETTY_SESSION_USER, json);
    }

    public User getUser() {
        String json = getStringFromPrefs(BEPRETTY_SESSION_USER);
        // A missing entry gives a null string, which Gson turns into a null User.
        return gson.fromJson(json, User.class);
    }

    public void saveFbToken(String token) {
        writeSessionData(BEPRETTY_SESSION_FBTOKEN, token);
    }

    public String getFbToken() {
        return getStringFromPrefs(BEPRETTY_SESSION_FBTOKEN);
    }

    /**
     * Keeps a salted PBKDF2 hash of the password ("salt:hash" in Base64), never the password
     * itself, so the preferences file does not give it away.
     */
    public void savePass(String pass) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // The 16-byte salt, 10000 iterations and 256-bit key length yield a 32-byte hash.
            // Checking a password later needs the same iteration count and length applied to the
            // stored salt.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            writeSessionData(BEPRETTY_SESSION_PASS, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the stored salt and hash string, not a usable password.
     */
    public String getPass() {
        return getStringFromPrefs(BEPRETTY_SESSION_PASS);
    }

    public void saveCsrftoken(String token) {
        writeSessionData(BEPRETTY_SESSION_TOKEN, token);
    }

    public String getCsrftoken() {
        return getStringFromPrefs(BEPRETTY_SESSION_TOKEN);
    }

    public void saveSessionId(String id) {
        writeSessionData(BEPRETTY_SESSION_ID, id);
    }

    public String getSessionId() {
        return getStringFromPrefs(BEPRETTY_SESSION_ID);
    }

    public void nukePreferences() {
        // Removes every key in the file, cached responses included. commit() writes synchronously
        // before returning.
        beprettyPrefs.edit().clear().commit();
    }

    public HashMap<Integer, Category> getCategoriesHashMap() {
        // Freshness is ignored here, so categories come from the last saved response whatever its
        // age. If nothing is stored, Gson gets a null element and the method returns null.
        JsonObject object = getRequest("/api/v1/categories", false);

        CategoriesMetadata categoryList = gson.fromJson(object, CategoriesMetadata.class);
        if (categoryList == null) return null;

        List<Category> list = categoryList.getObjects();
        HashMap<Integer, Category> hashMap = new HashMap<>();
        // Every category's subcategories list must be non-null, since size() is called on it. Ids
        // are expected to be unique, because a later entry with the same id replaces an earlier
        // one.
        for (Category c : list) {
            hashMap.put(c.id, c);
            if (c.subcategories.size() > 0) {
                makeCategoryHashMapFromList(hashMap, c, c);
            }
        }
        return hashMap;
    }

    public void saveCategoriesRequest(JsonObject object) {
        saveRequest("/api/v1/categories", object);
    }

    /**
     * Walks the tree depth-first and keeps the same root throughout. For A(1) → B(2) → C(3), C
     * gets parent (2, B) and root (1, A). The parent and root are new objects carrying only id and
     * name, not the map entries themselves.
     */
    private void makeCategoryHashMapFromList(HashMap<Integer, Category> hashMap, Category parent, Category rootCategory) {
        for (Category c: parent.subcategories) {
            c.parentCategory = new Category(parent.id, parent.name);
            c.rootCategory = new Category(rootCategory.id, rootCategory.name);
            hashMap.put(c.id, c);
            if (c.subcategories.size() > 0) {
                makeCategoryHashMapFromList(hashMap, c, rootCategory);
            }
        }
    }

    private String getStringFromPrefs(String key) {
        // Adds the same prefix as writeSessionData. Without it, stored values would never be
        // found.
        return beprettyPrefs.getString(BEPRETTY_SESSION_KEY + key, null);
    }

    private void writeSessionData(String key, Object data) {
        try {
            // Only the key is logged; stored values may hold passwords or tokens
            Log.d("SPOWIT", "[STORE] [" + key + "]");
            String prefKey = BEPRETTY_SESSION_KEY + key;
            // Only String, Integer, Boolean, Float and Long are stored. A null value matches none
            // of these and is caught as an unknown type, so nothing is written and any earlier
            // value stays in place.
            if (data instanceof String)
                beprettyPrefs.edit().putString(prefKey, (String) data).commit();
            else if (data instanceof Integer)
                beprettyPrefs.edit().putInt(prefKey, (Integer) data).commit();
            else if (data instanceof Boolean)
                beprettyPrefs.edit().putBoolean(prefKey, (Boolean) data).commit();
            else if (data instanceof Float)
                beprettyPrefs.edit().putFloat(prefKey, (Float) data).commit();
            else if (data instanceof Long)
                beprettyPrefs.edit().putLong(prefKey, (Long) data).commit();
            else {
                // Failures are only printed, so callers never learn that a save did not happen.
                throw new Exception("Unknown data type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
