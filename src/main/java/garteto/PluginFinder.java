/*
 * Scans candidate plugin resource URLs in order and returns the first class name, read from one of
 * them, that the validator accepts, or null when none qualifies.
 */
package garteto;

import java.io.InputStream;
import java.net.URL;

import org.mockito.exceptions.base.MockitoException;

public class PluginFinder {

    public final PluginValidator validator;

    public PluginFinder(PluginValidator validator) {
        this.validator = validator;
    }

    public String findPluginImplementation(Iterable<URL> resources) {
        InputStream in;
        for (URL url : resources) {
            in = null;
            try {
                in = url.openStream();
                String pluginClassName = new PluginNameReader().read(in);
                if (pluginClassName != null && validator.isValid(pluginClassName)) {
                    return pluginClassName;
                }
            } catch (Exception e) {
                // Any failure, including one from the validator, ends the whole search with the
                // URL named, instead of moving on to the next URL.
                throw new MockitoException("Problems reading plugin implementation from: " + url, e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        // no plugin declared
        return null;
    }
}
