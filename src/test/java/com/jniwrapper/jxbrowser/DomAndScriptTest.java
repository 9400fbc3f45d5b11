package com.jniwrapper.jxbrowser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * getDocument() as W3C proxies over the engine's DOM, and evaluateScript() through a javascript: URL.
 */
class DomAndScriptTest {
    /**
     * One page serves every test in any order, so the tests that change it (the box title, the
     * added span) touch nothing the others check.
     */
    private static WebBrowser browser;

    @BeforeAll
    static void openPage() {
        browser = BrowserTestSupport.createBrowserInFrame();
        final String url = BrowserTestSupport.page("<html><head><title>Doc</title></head><body>"
            + "<p id='first' class='intro'>Hello <b>bold</b> world</p>"
            + "<ul><li>one</li><li data-n='2'>two</li></ul>"
            + "<div id='box' title='a box'></div></body></html>").toURI().toString();
        BrowserTestSupport.loadAndWait(browser, () -> browser.navigate(url));
    }

    @Test
    void documentIsWalkedFromAnyThread() {
        Document doc = browser.getDocument();
        Element root = doc.getDocumentElement();
        // Tag names of an HTML document come back upper case.
        assertEquals("HTML", root.getTagName());
        assertEquals(Node.DOCUMENT_NODE, doc.getNodeType());

        Element p = doc.getElementById("first");
        assertEquals("intro", p.getAttribute("class"));
        assertTrue(p.hasAttribute("id"));
        assertEquals("BODY", p.getParentNode().getNodeName());
        // Two proxies reached by different paths must compare equal when they stand for the same
        // node.
        assertEquals(root, p.getOwnerDocument().getDocumentElement());

        Node text = p.getFirstChild();
        assertEquals(Node.TEXT_NODE, text.getNodeType());
        assertEquals("Hello ", text.getNodeValue());
        // The p's children are "Hello ", the b element and " world", so item(1) is the b.
        assertEquals("bold", p.getChildNodes().item(1).getFirstChild().getNodeValue());
        assertEquals(" world", p.getLastChild().getNodeValue());

        NodeList items = doc.getElementsByTagName("li");
        assertEquals(2, items.getLength());
        Element second = (Element) items.item(1);
        assertEquals("2", second.getAttribute("data-n"));
        assertEquals(1, second.getAttributes().getLength());
        assertEquals("data-n", second.getAttributes().item(0).getNodeName());
        // The markup has no whitespace between the li elements, so no text node sits between them.
        assertEquals(second, items.item(0).getNextSibling());
        // An index past the end gives null, not an exception.
        assertNull(items.item(2));
        assertNull(doc.getElementById("missing"));
    }

    @Test
    void attributesChangeThroughTheProxy() {
        Element box = browser.getDocument().getElementById("box");
        assertEquals("a box", box.getAttribute("title"));
        box.setAttribute("title", "changed");
        assertEquals("changed", browser.evaluateScript("document.getElementById('box').getAttribute('title')"));
        box.removeAttribute("title");
        assertFalse(box.hasAttribute("title"));
    }

    @Test
    void scriptResultsComeBackAsStrings() {
        assertEquals("42", browser.evaluateScript("6 * 7"));
        assertEquals("true", browser.evaluateScript("1 < 2"));
        assertEquals("Doc:bold", browser.evaluateScript("document.title + ':' + document.getElementsByTagName('b')[0].textContent"));
        assertEquals("2", browser.evaluateScript("var n = document.getElementsByTagName('li').length; n"));
        // Undefined comes back as the string "undefined", while null is kept for failed scripts.
        assertEquals("undefined", browser.evaluateScript("undefined"));
    }

    @Test
    void scriptChangesAreSeenInTheDocument() {
        browser.evaluateScript("var e = document.createElement('span'); e.id = 'added';"
            + "e.appendChild(document.createTextNode('new')); document.body.appendChild(e)");
        Element added = browser.getDocument().getElementById("added");
        assertNotNull(added);
        assertEquals("SPAN", added.getNodeName());
        assertEquals("new", added.getFirstChild().getNodeValue());
    }

    @Test
    void awkwardCharactersSurvive() {
        String text = "it's \"quoted\" 100% #hash &amp; + \\ back\nnew line \u00e9\u4e2d\u6587 \ud83d\ude00";
        // Backslashes are doubled first; doubling them later would also double the ones just
        // added, so ' would become \\' and end the literal.
        String literal = text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
        // The text carries %, #, & and +, which a javascript: URL would otherwise read as escapes
        // or delimiters, and a character outside the BMP.
        assertEquals(text, browser.evaluateScript("'" + literal + "'"));
        assertEquals("a%20b", browser.evaluateScript("'a' + '%20' + 'b'"));
        // The newline must survive, or the comment would swallow the expression.
        assertEquals("2", browser.evaluateScript("// a comment\n1 +\n1"));
    }

    @Test
    void failingScriptGivesNullAndThePageStays() {
        String before = browser.getLocationURL();
        assertNull(browser.evaluateScript("throw new Error('boom')"));
        assertNull(browser.evaluateScript("this is not javascript"));
        assertNull(browser.evaluateScript("noSuchFunction()"));
        // A failing script must not navigate away from the page.
        assertEquals(before, browser.getLocationURL());
        assertEquals("Doc", browser.evaluateScript("document.title"));
    }

    @Test
    void noAttributeIsLeftBehind() {
        assertEquals("ok", browser.evaluateScript("'ok'"));
        Element body = (Element) browser.getDocument().getElementsByTagName("body").item(0);
        assertFalse(body.hasAttribute("JXBROWSER_RETURN_VALUE"));
        // A missing attribute reads as null in script, which comes back as "null".
        assertEquals("null", browser.evaluateScript("document.body.getAttribute('JXBROWSER_RETURN_VALUE')"));
    }
}
