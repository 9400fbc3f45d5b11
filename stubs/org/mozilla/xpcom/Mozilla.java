// Stand-in for JavaXPCOM's Mozilla class (only the members this project calls): finds the stand-in runtime
// folder, keeps the embedder's location provider and hands out the component and service managers.
package org.mozilla.xpcom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

public class Mozilla {
    private static final Mozilla instance = new Mozilla();

    private IAppFileLocProvider provider;
    private Components components;

    public static Mozilla getInstance() {
        return instance;
    }

    /**
     * The stand-in runtime folder ("gre", shipped beside the stand-in's classes, else under the working
     * folder's stubs/), when the Milestone of its platform.ini lies in one of the ranges.
     */
    public static File getGREPathWithProperties(GREVersionRange[] ranges, Properties properties)
            throws FileNotFoundException {
        // properties is ignored here; the real lookup also matches runtimes by them.
        URL url = Mozilla.class.getResource("/gre/platform.ini");
        File ini = new File(System.getProperty("user.dir"), "stubs/gre/platform.ini");
        Properties platform = new Properties();
        try {
            if (url != null && "file".equals(url.getProtocol())) {
                ini = new File(url.toURI());
            }
            try (InputStream in = new FileInputStream(ini)) {
                platform.load(in);
            }
        } catch (IOException | URISyntaxException e) {
            throw new FileNotFoundException("No runtime found: " + e.getMessage());
        }
        String version = platform.getProperty("Milestone", "");
        for (GREVersionRange range : ranges) {
            if (range.check(version)) {
                return ini.getParentFile();
            }
        }
        throw new FileNotFoundException("No runtime in the version ranges (found " + version + ")");
    }

    public void initialize(File greDir) {
        // Only checks for platform.ini; the real class loads the runtime's libraries here.
        if (!new File(greDir, "platform.ini").isFile()) {
            throw new XPCOMException("Not a runtime folder: " + greDir, 0x80004005L);
        }
    }

    public void initEmbedding(File libXulDir, File appDir, IAppFileLocProvider provider) {
        // libXulDir and appDir are ignored here; only the provider is kept.
        this.provider = provider;
        components = new Components();
    }

    /** The profile is ready: the preferences are read now, from the provider's folders. */
    public void notifyProfile() {
        components.getServiceByContractID("@mozilla.org/preferences-service;1", nsIPrefService.NS_IPREFSERVICE_IID);
    }

    /** The location provider given to initEmbedding (stand-in's own member). */
    public IAppFileLocProvider getProvider() {
        return provider;
    }

    public nsIComponentManager getComponentManager() {
        return components;
    }

    public nsIServiceManager getServiceManager() {
        return components;
    }

    /** obj when one of its interfaces declares an *_IID constant equal to iid (any case), else null. */
    public static nsISupports queryInterface(nsISupports obj, String iid) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (declares(i, iid)) {
                    return obj;
                }
            }
        }
        return null;
    }

    private static boolean declares(Class<?> type, String iid) {
        for (Field f : type.getDeclaredFields()) {
            try {
                if (f.getName().endsWith("_IID") && Modifier.isStatic(f.getModifiers())
                        && iid.equalsIgnoreCase(String.valueOf(f.get(null)))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                // not a constant of the interface
            }
        }
        for (Class<?> i : type.getInterfaces()) {
            if (declares(i, iid)) {
                return true;
            }
        }
        return false;
    }
}
