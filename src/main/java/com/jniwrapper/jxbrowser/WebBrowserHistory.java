/*
 * Exposes a browser's navigation history as an array of title/URL Entry pairs, set only at
 * construction, plus an int current position, and lets callers clear it.
 */
package com.jniwrapper.jxbrowser;

public interface WebBrowserHistory {
    public void clear();

    public Entry[] getEntries();

    public int getCurrentPosition();

    public static class Entry {
        private String title;
        private String url;

        public Entry(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

}
