package com.jniwrapper.xpcom.impl;

import java.io.File;
import java.io.FileNotFoundException;

import org.mozilla.xpcom.IAppFileLocProvider;

/**
 * This is a File system location provider class that needs to be provided to Mozilla APIs when initializing embedding.
 *
 * It provides locations to Mozilla for GRE directory, profile directory, chrome dir, etc.
 */
public class LocationProvider implements IAppFileLocProvider {
    private final File greDir;
    private final File profileDir;
    private final File defaultsDir;
    private final File homeDir;
    private final File tmpDir;

    /**
     * Creates a new custom file location provider instance. This instance will be passed to Mozilla APIs to provide
     * information about locations of Gecko-specific and Gre directories
     *
     * @param greDir     File object pointing to Gecko runtime directory. Must be a valid directory
     * @param profileDir File object pointing to Mozilla profile directory. Must be a valid directory
     * @param homeDir    file object pointing to users home
     * @param tmpDir     file object pointing to temp directory. Must be a valid directory
     *
     * @throws java.io.FileNotFoundException if either of the checked directories doesn't exist
     */
    public LocationProvider(File greDir, File profileDir, File homeDir, File tmpDir) throws FileNotFoundException {
        // Only these three directories are checked. homeDir may be missing and is still handed out
        // as given.
        checkDirectory(greDir);
        checkDirectory(profileDir);
        checkDirectory(tmpDir);

        this.greDir = greDir;
        // Derived once from greDir and never checked for existence; PrfDef resolves beneath it.
        defaultsDir = new File(this.greDir, "defaults");
        this.profileDir = profileDir;
        this.homeDir = homeDir;

        this.tmpDir = tmpDir;
    }

    /**
     * Checks if a given File points to a valid directory. An exception is thrown if the specified file doesn't exist or
     * does not point to a valid directory.
     *
     * @param f the File object to be checked
     *
     * @throws java.io.FileNotFoundException if the file doesn't have a correspondent directory
     */
    private void checkDirectory(File f) throws FileNotFoundException {
        if (!f.exists()) throw new FileNotFoundException(f.getAbsolutePath() + " (" + "Specified path does not exist" + ")");
        if (!f.isDirectory()) throw new FileNotFoundException(f.getAbsolutePath() + " (" + "Not a valid directory" + ")");
    }

    /**
     * Maps directory service keys to files. Any key not listed returns null, meaning this provider
     * does not supply it. persistent is never written. MozBinD, CurProcD and GreD all resolve to
     * greDir, and ComsD and GreComsD resolve to the same components directory.
     */
    public File getFile(String propertyName, boolean[] persistent) {
        File file = null;

        // examine the specific identifiers
        if (propertyName.equals("Home")) file = homeDir;
        else if (propertyName.equals("TmpD")) file = tmpDir;
            // examine the core identifiers
        else if (propertyName.equals("GreD")) file = greDir;
        else if (propertyName.equals("GreComsD")) file = new File(greDir, "components");
        else if (propertyName.equals("MozBinD")) file = greDir;
        else if (propertyName.equals("CurProcD")) file = greDir;
        else if (propertyName.equals("ComsD")) file = new File(greDir, "components");
        else if (propertyName.equals("AChrom")) file = new File(greDir, "chrome");
        else if (propertyName.equals("APlugns")) file = new File(greDir, "plugins");
        else if (propertyName.equals("DefRt")) file = defaultsDir;
        else if (propertyName.equals("PrfDef")) file = new File(defaultsDir, "pref");

            // profile-related identifiers
        else if (propertyName.equals("ProfD")) file = profileDir;
        else if (propertyName.equals("PrefD")) file = profileDir;
        else if (propertyName.equals("PrefF")) file = new File(profileDir, "prefs.js");
        else if (propertyName.equals("UChrm")) file = new File(profileDir, "chrome");
        else if (propertyName.equals("UHist")) file = new File(profileDir, "history.dat");
        else if (propertyName.equals("UMimTyp")) file = new File(profileDir, "mimeTypes.rdf");
        else if (propertyName.equals("LclSt")) file = resolveFile(new File(profileDir, "localstore.rdf"));
        else if (propertyName.equals("DLoads")) file = resolveFile(new File(profileDir, "downloads.rdf"));

        return file;
    }

    /**
     * Returns the given file unchanged.
     */
    private File resolveFile(File file) {
        return file;
    }

    /**
     * Only APluginsDL yields a list, holding the single plugins directory under greDir. Every
     * other key gets null.
     */
    public File[] getFiles(String propertyName) {
        File[] files = null;
        if (propertyName.equals("APluginsDL")) files = new File[]{new File(greDir, "plugins")};

        return files;
    }

}
