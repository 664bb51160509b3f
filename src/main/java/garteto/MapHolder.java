package garteto;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds named string maps; a map can be replaced under its name at any time.
 */
public class MapHolder {
    public final Map<String, Map<String, String>> maps = new HashMap<>();

    public static Map<String, Map<String, String>> mapsOf(MapHolder holder) {
        return holder.maps;
    }
}
