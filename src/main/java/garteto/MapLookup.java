/*
 * Resolves a key through one named map taken from the owner's maps. It returns null when that map
 * is absent or lacks the key.
 */
package garteto;

import java.util.Map;

public final class MapLookup implements MapSource
{
    public final String mapKey;
    public final MapHolder owner;
    
    public MapLookup(final MapHolder owner, final String mapKey) {
        this.owner = owner;
        this.mapKey = mapKey;
    }
    
    @Override
    public final String lookup(final String s) {
        final Map map = (Map) MapHolder.mapsOf(this.owner).get(this.mapKey);
        String s2 = null;
        if (map == null) {
            return null;
        }
        // A key that is present with a null value also yields null, and a non-String value would
        // fail the cast.
        if (map.containsKey(s)) {
            s2 = (String) map.get(s);
        }
        return s2;
    }
}
