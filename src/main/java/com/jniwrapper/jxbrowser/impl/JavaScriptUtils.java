package com.jniwrapper.jxbrowser.impl;

/**
 * Builds the text of the javascript: URL that evaluateScript loads.
 */
public class JavaScriptUtils {
    /**
     * The script runs through eval in the page, and String(result) goes into the body attribute
     * JXBROWSER_RETURN_VALUE; void keeps the page from being replaced by the result. The script is
     * given as a string literal in which every character but ASCII letters and digits is a \\uXXXX
     * escape, so the text holds no character that a URL gives a meaning to ('%', '#', '+', quotes,
     * spaces, line ends) and non-ASCII text survives.
     */
    public static String prepareJavaScript(String script) {
        StringBuffer buffer = new StringBuffer("void(document.body.setAttribute('JXBROWSER_RETURN_VALUE',String(eval('");
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                buffer.append(c);
            }
            else {
                String hex = Integer.toHexString(c);
                buffer.append("\\u").append("0000".substring(hex.length())).append(hex);
            }
        }
        return buffer.append("'))))").toString();
    }
}
