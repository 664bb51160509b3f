package garteto;

/**
 * FlagValues as this build ships them: both flags off.
 */
public final class FlagValuesSource implements FlagValues {

    @Override
    public boolean isFirstFlagEnabled() {
        return false;
    }

    @Override
    public boolean isSecondFlagEnabled() {
        return false;
    }
}
