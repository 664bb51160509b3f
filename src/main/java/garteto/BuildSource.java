/*
 * Adapts a BuildHolder to TaskSource by casting the result of load to BuildInfo on every get.
 */
package garteto;

public final class BuildSource implements TaskSource<BuildInfo>
{
    public final BuildHolder source;
    
    public BuildSource(final BuildHolder source) {
        this.source = source;
    }
    
    @Override
    public final BuildInfo get() {
        return (BuildInfo) this.source.load();
    }
}
