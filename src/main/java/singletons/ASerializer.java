package singletons;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import garteto.ms0;
import garteto.ts0;
import garteto.us0;

class ASerializer implements us0<Object> {

    public ASerializer() {
    }

    @Override
    public ms0 serialize(Object src, Type typeOfSrc, ts0 context) {
        // A new Gson instance is built for every serialized object.
        Gson gson = new Gson();
        return gson.x(src);
    }
}
