/*
 * Turns any object into a JSON tree with a new default Gson built on each call, ignoring the
 * declared type and the caller's context.
 */
package singletons;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

class ASerializer implements JsonSerializer<Object> {

    public ASerializer() {
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = new Gson();
        return gson.toJsonTree(src);
    }
}
