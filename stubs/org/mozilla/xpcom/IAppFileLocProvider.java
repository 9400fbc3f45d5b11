// Stand-in for JavaXPCOM's IAppFileLocProvider (only the members this project calls).
package org.mozilla.xpcom;

import java.io.File;

public interface IAppFileLocProvider {
    File getFile(String prop, boolean[] persistent);

    File[] getFiles(String prop);
}
