package io.braneren.bepretty_clientes.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.braneren.bepretty_clientes.models.SearchMetadata;
import io.braneren.bepretty_clientes.models.Service;
import io.braneren.bepretty_clientes.models.User;
import io.braneren.bepretty_clientes.models.Venue;
import io.braneren.bepretty_clientes.models.VenueCategory;
import io.braneren.bepretty_clientes.models.VenueOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser
 * <p>
 * Parser: Clase encargada de convertir el JSON que viene de una respuesta del servidor en una clase POJO
 *         de Java con getters y setters para poder ser usada en la aplicación.
 */
public class Parser {

    /**
     * Intancia para Gson
     */
    private static Gson gson = new GsonBuilder().create();

    /**
     * parseLogin
     * <p>
     * Método encargado de convertir el JSON a POJO
     *
     * @param jsonBody - Json que contiene los atributos
     * @return User
     */
    public static User parseLogin(JsonObject jsonBody) {

        return gson.fromJson(jsonBody, User.class);
    }

    /**
     * parseVenues
     * <p>
     * Método encargado de convertir el JSON a POJO
     *
     * @param jsonBody - Json que contiene los atributos
     * @return VenueCategory
     */
    public static VenueCategory parseVenues(JsonObject jsonBody) {

        return gson.fromJson(jsonBody, VenueCategory.class);
    }

    /**
     * parseVenuesObjects
     */
    public static Venue parseVenuesObjects(JsonObject jsonBody) {

        return gson.fromJson(jsonBody, Venue.class);
    }

    /**
     * parseVenueOptionsObjects
     */
    public static VenueOptions parseVenueOptionsObjects(JsonObject jsonBody) {

        return gson.fromJson(jsonBody, VenueOptions.class);
    }

    /**
     * parseVenueService
     */
    public static Service parseVenueService(JsonObject staff) {
        return gson.fromJson(staff, Service.class);
    }

    /**
     * parseSearchMetadata
     * <p>
     * Recibe una lista con todas las categorias y lugares y obtiene la metadata
     *
     * @param jsonBody - Json que contiene los atributos
     * @return SearchMetadata
     */
    public static SearchMetadata parseSearchMetadata(JsonObject jsonBody) {

        return gson.fromJson(jsonBody, SearchMetadata.class);
    }

    /**
     * Reads only the "objects" array; returns null if the key is missing.
     */
    public static List<Venue> parseVenueListFromJson(JsonObject jsonBody){

        JsonArray objects = jsonBody.getAsJsonArray("objects");

        Type venueListType = new TypeToken<ArrayList<Venue>>() {}.getType();
        // Uses a fresh Gson rather than the shared instance, so any settings added to the shared
        // one do not apply here.
        return new Gson().fromJson(objects,venueListType);
    }


}
