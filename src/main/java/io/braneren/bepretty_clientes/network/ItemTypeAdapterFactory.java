/*
 * Wraps every type Gson handles so that each JSON value is first read whole into a JsonElement
 * tree, then turned into the target type by the adapter that would otherwise have been used.
 */
package io.braneren.bepretty_clientes.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

//reads each value into a JsonElement tree and hands it to the next adapter in the chain
public class ItemTypeAdapterFactory implements TypeAdapterFactory {

    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {

        // getDelegateAdapter skips this factory, which stops create from wrapping its own adapter
        // endlessly.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {

            // Writing is left to the delegate; only reading is routed through the tree.
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            public T read(JsonReader in) throws IOException {
                // Reads one complete JSON value, so the delegate sees the whole object rather than
                // a partly read stream.
                JsonElement tree = elementAdapter.read(in);
                return delegate.fromJsonTree(tree);
            }

        }.nullSafe();
    }
}
