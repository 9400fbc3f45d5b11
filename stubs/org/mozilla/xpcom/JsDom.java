// Stand-in for Gecko's script bindings: the Rhino objects `window` (the global: document, status, open, close)
// and the DOM nodes scripts see (a modest part of the W3C DOM as properties and methods).
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class JsDom extends ScriptableObject {
    private static final List<String> WINDOW = Arrays.asList("window", "self", "top", "parent", "document",
            "status", "open", "close");
    private static final List<String> METHODS = Arrays.asList("open", "close", "appendChild", "removeChild",
            "insertBefore", "hasChildNodes", "cloneNode", "getAttribute", "setAttribute", "removeAttribute",
            "hasAttribute", "getElementsByTagName", "getElementById", "createElement", "createTextNode");
    private final DomWindow window;
    private final Node node;
    private final Map<Node, JsDom> cache;
    private String status = "";

    private JsDom(DomWindow window, Node node, Map<Node, JsDom> cache) {
        this.window = window;
        this.node = node;
        this.cache = cache;
    }

    /** A fresh global scope: the window object with the standard objects. */
    static Scriptable newScope(Context cx, DomWindow window) {
        JsDom global = new JsDom(window, null, new HashMap<>());
        cx.initStandardObjects(global, false);
        return global;
    }

    public String getClassName() {
        return node == null ? "Window" : "Node";
    }

    private Object wrap(Node n) {
        if (n == null) {
            return null;
        }
        JsDom js = cache.get(n);
        if (js == null) {
            js = new JsDom(window, n, cache);
            js.setParentScope(top());
            js.setPrototype(ScriptableObject.getObjectPrototype(top()));
            cache.put(n, js);
        }
        return js;
    }

    private Scriptable top() {
        return node == null ? this : getParentScope();
    }

    private Object array(List<? extends Node> nodes) {
        Object[] items = new Object[nodes.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = wrap(nodes.get(i));
        }
        return Context.getCurrentContext().newArray(top(), items);
    }

    /** The value of a DOM property or method of this object, NOT_FOUND when it has none of that name. */
    private Object prop(String name) {
        // Only these names; no stub change needed
        if (node == null ? !WINDOW.contains(name) : WINDOW.contains(name)) {
            return NOT_FOUND;
        }
        if (METHODS.contains(name)) {
            return new Method(name, top());
        }
        if (node == null) {
            return name.equals("document") ? wrap(window.getW3CDocument()) : name.equals("status") ? status : this;
        }
        Element element = node.getNodeType() == Node.ELEMENT_NODE ? (Element) node : null;
        Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : null;
        switch (name) {
            case "nodeName":
            case "tagName":
                return DomNode.wrap(node).getNodeName();
            case "nodeType":
                return (int) node.getNodeType();
            case "nodeValue":
                return node.getNodeValue();
            case "textContent":
                return doc == null ? node.getTextContent() : null;
            case "parentNode":
                return wrap(node.getParentNode());
            case "firstChild":
                return wrap(node.getFirstChild());
            case "lastChild":
                return wrap(node.getLastChild());
            case "nextSibling":
                return wrap(node.getNextSibling());
            case "previousSibling":
                return wrap(node.getPreviousSibling());
            case "ownerDocument":
                return wrap(node.getOwnerDocument());
            case "childNodes":
                // A plain array snapshot; a browser gives a live list that follows later changes.
                return array(children(node));
            case "attributes":
                NamedNodeMap map = node.getAttributes();
                Node[] attrs = new Node[map == null ? 0 : map.getLength()];
                for (int i = 0; i < attrs.length; i++) {
                    attrs[i] = map.item(i);
                }
                return array(Arrays.asList(attrs));
            case "name":
                return node.getNodeType() == Node.ATTRIBUTE_NODE ? node.getNodeName() : NOT_FOUND;
            case "value":
                return node.getNodeType() == Node.ATTRIBUTE_NODE ? node.getNodeValue() : NOT_FOUND;
            case "id":
            case "className":
                return element == null ? NOT_FOUND : element.getAttribute(name.equals("id") ? "id" : "class");
            case "documentElement":
                return doc == null ? NOT_FOUND : wrap(doc.getDocumentElement());
            case "body":
                return doc == null ? NOT_FOUND : wrap(DomNode.body(doc));
            case "title":
                return doc == null ? NOT_FOUND : DomNode.title(doc);
            case "URL":
                return doc == null ? NOT_FOUND : window.getURI();
            default:
                return NOT_FOUND;
        }
    }

    private static List<Node> children(Node n) {
        List<Node> list = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            list.add(c);
        }
        return list;
    }

    public Object get(String name, Scriptable start) {
        Object value = prop(name);
        return value == NOT_FOUND ? super.get(name, start) : value;
    }

    public boolean has(String name, Scriptable start) {
        return prop(name) != NOT_FOUND || super.has(name, start);
    }

    public void put(String name, Scriptable start, Object value) {
        // Script objects other than nodes become null text here, where a browser stores their
        // string form, such as "[object Object]".
        String text = value instanceof Scriptable && !(value instanceof JsDom) ? null : Context.toString(value);
        if (node == null && name.equals("status")) {
            status = text;
            window.getBrowser().getContainerWindow().setStatus(nsIWebBrowserChrome.STATUS_SCRIPT, text);
        } else if (node != null && (name.equals("textContent") || name.equals("nodeValue")
                || name.equals("value") && node.getNodeType() == Node.ATTRIBUTE_NODE)) {
            // Setting nodeValue on an element replaces its children here; in a browser that
            // assignment has no effect on elements.
            node.setTextContent(text);
        } else if (node instanceof Element && (name.equals("id") || name.equals("className"))) {
            ((Element) node).setAttribute(name.equals("id") ? "id" : "class", text);
        } else {
            super.put(name, start, value);
        }
    }

    /** A DOM method; this is the object it is called on. */
    private Object call(String name, Object[] args) {
        String s = args.length > 0 && args[0] != null ? Context.toString(args[0]) : null;
        Node n0 = args.length > 0 && args[0] instanceof JsDom ? ((JsDom) args[0]).node : null;
        Node n1 = args.length > 1 && args[1] instanceof JsDom ? ((JsDom) args[1]).node : null;
        Document doc = node == null ? window.getW3CDocument()
                : node instanceof Document ? (Document) node : node.getOwnerDocument();
        switch (name) {
            case "open":
                // window.open always gives null here; a browser returns the opened window.
                ChildWindows.open(window, s, arg(args, 1), arg(args, 2));
                return null;
            case "close":
                ChildWindows.close(window);
                return null;
            case "appendChild":
                return wrap(node.appendChild(n0));
            case "removeChild":
                return wrap(node.removeChild(n0));
            case "insertBefore":
                return wrap(node.insertBefore(n0, n1));
            case "hasChildNodes":
                return node.hasChildNodes();
            case "cloneNode":
                return wrap(node.cloneNode(args.length > 0 && Context.toBoolean(args[0])));
            case "getAttribute":
                return ((Element) node).hasAttribute(s) ? ((Element) node).getAttribute(s) : null;
            case "setAttribute":
                ((Element) node).setAttribute(s, arg(args, 1));
                return null;
            case "removeAttribute":
                ((Element) node).removeAttribute(s);
                return null;
            case "hasAttribute":
                return ((Element) node).hasAttribute(s);
            case "getElementsByTagName":
                // Also a snapshot array, where a browser returns a live collection.
                return array(DomNode.byTag(node, s));
            case "getElementById":
                return wrap(DomNode.byId(node, s));
            case "createElement":
                return wrap(doc.createElement(s.toLowerCase()));
            default:
                return wrap(doc.createTextNode(s));
        }
    }

    private static String arg(Object[] args, int i) {
        return args.length > i && args[i] != null && !(args[i] instanceof org.mozilla.javascript.Undefined)
                ? Context.toString(args[i]) : null;
    }

    private static final class Method extends BaseFunction {
        private final String name;

        Method(String name, Scriptable scope) {
            super(scope, ScriptableObject.getFunctionPrototype(scope));
            this.name = name;
        }

        public String getFunctionName() {
            return name;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            if (!(thisObj instanceof JsDom)) {
                throw Context.reportRuntimeError("Illegal call of " + name);
            }
            try {
                return ((JsDom) thisObj).call(name, args);
            } catch (RuntimeException e) {
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }
    }
}
