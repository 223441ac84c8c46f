/*
 * Class loader that starts with no URLs and uses this class's loader as its parent; registerUrl
 * adds search locations afterwards.
 */
package unnamed;

import java.net.URL;
import java.net.URLClassLoader;

public class PluginClassLoader extends URLClassLoader {
    public PluginClassLoader() {
        super(new URL[0], PluginClassLoader.class.getClassLoader());
    }

    public void registerUrl(URL url) {
        addURL(url);
    }
}
