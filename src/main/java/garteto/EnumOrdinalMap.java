/*
 * Builds a lookup table with one slot per Ordinals.Kind value, storing case numbers 1 through 7 at
 * each constant minus one; any slot that is never written stays 0.
 */
package garteto;

public final class EnumOrdinalMap{
    public static final int[] ordinalMap = new int[Ordinals.Kind.values().length];
    static{
        // Each store has its own try, so a NoSuchFieldError for one absent constant skips only
        // that slot and the others still fill.
        try{
            ordinalMap[Ordinals.Kind.FOURTH - 1] = 1;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.FIFTH - 1] = 2;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.THIRD - 1] = 3;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.SIXTH - 1] = 4;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.SEVENTH - 1] = 5;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.FIRST - 1] = 6;
        } catch(NoSuchFieldError ex){}
        try{
            ordinalMap[Ordinals.Kind.SECOND - 1] = 7;
        } catch(NoSuchFieldError ex){}
    }
}
