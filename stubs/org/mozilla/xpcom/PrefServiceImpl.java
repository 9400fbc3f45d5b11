// Stand-in for Mozilla's preferences service (only the members this project calls): default values from the
// provider's "PrfDef" folder (pref(...) lines), user values read from and saved to "PrefF" (user_pref(...) lines).
package org.mozilla.xpcom;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PrefServiceImpl implements nsIPrefService {
    /** NS_ERROR_UNEXPECTED, as Gecko answers for a pref that is not set. */
    static final long UNEXPECTED = 0x8000FFFFL;

    /**
     * One pref per line only; Gecko's parser also takes several statements on one line or one
     * spread over lines.
     */
    private static final Pattern LINE = Pattern.compile(
            "\\s*(user_)?pref\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|true|false|-?\\d+)\\s*\\);.*");

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, Object> user = new TreeMap<String, Object>();
    private final File prefFile;

    PrefServiceImpl(IAppFileLocProvider provider) {
        File defaultsDir = provider == null ? null : provider.getFile("PrfDef", new boolean[1]);
        prefFile = provider == null ? null : provider.getFile("PrefF", new boolean[1]);
        File[] files = defaultsDir == null ? null : defaultsDir.listFiles((dir, name) -> name.endsWith(".js"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                read(f);
            }
        }
        if (prefFile != null && prefFile.isFile()) {
            read(prefFile);
        }
    }

    private void read(File file) {
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                Matcher m = LINE.matcher(line);
                if (m.matches()) {
                    (m.group(1) == null ? defaults : user).put(unquote(m.group(2)), parse(m.group(3)));
                }
            }
        } catch (IOException e) {
            throw new XPCOMException("Cannot read " + file + ": " + e.getMessage(), 0x80004005L);
        }
    }

    private static Object parse(String value) {
        if (value.startsWith("\"")) {
            return unquote(value.substring(1, value.length() - 1));
        }
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        return Integer.valueOf(value);
    }

    private static String unquote(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    private static String quote(Object value) {
        return value instanceof String
                ? "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(value);
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public void savePrefFile(File file) {
        File target = file != null ? file : prefFile;
        try (PrintWriter out = new PrintWriter(target, "UTF-8")) {
            out.println("# Mozilla User Preferences");
            out.println();
            for (Map.Entry<String, Object> e : user.entrySet()) {
                out.println("user_pref(" + quote(e.getKey()) + ", " + quote(e.getValue()) + ");");
            }
        } catch (IOException e) {
            throw new XPCOMException("Cannot write " + target + ": " + e.getMessage(), 0x80004005L);
        }
    }

    public nsIPrefBranch getBranch(String prefRoot) {
        return new Branch(prefRoot, false);
    }

    public nsIPrefBranch getDefaultBranch(String prefRoot) {
        return new Branch(prefRoot, true);
    }

    /** A view of the prefs under a prefix; the default branch reads and writes the default values only. */
    private final class Branch implements nsIPrefBranch {
        private final String root;
        private final boolean defaultBranch;

        Branch(String root, boolean defaultBranch) {
            this.root = root == null ? "" : root;
            this.defaultBranch = defaultBranch;
        }

        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        private <T> T get(String name, Class<T> type) {
            String key = root + name;
            Object value = defaultBranch || !user.containsKey(key) ? defaults.get(key) : user.get(key);
            if (!type.isInstance(value)) {
                throw new XPCOMException("Preference " + key + " has no " + type.getSimpleName() + " value", UNEXPECTED);
            }
            return type.cast(value);
        }

        private void set(String name, Object value) {
            String key = root + name;
            if (defaultBranch) {
                defaults.put(key, value);
            } else if (value.equals(defaults.get(key))) {
                user.remove(key);
            } else {
                user.put(key, value);
            }
        }

        public boolean getBoolPref(String name) {
            return get(name, Boolean.class);
        }

        public void setBoolPref(String name, int value) {
            set(name, value != 0);
        }

        public String getCharPref(String name) {
            return get(name, String.class);
        }

        public void setCharPref(String name, String value) {
            set(name, value);
        }

        public int getIntPref(String name) {
            return get(name, Integer.class);
        }

        public void setIntPref(String name, int value) {
            set(name, value);
        }
    }
}
