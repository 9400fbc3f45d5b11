// Stand-in for Gecko's DOM node objects: the nsIDOM* views of one node of the W3C DOM that jsoup's parse
// gave (one view per node, kept in its user data), W3C method names, HTML element names in upper case.
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class DomNode extends DomTarget implements nsIDOMNode {
    private static final String KEY = "org.mozilla.xpcom.DomNode";
    final Node node;

    DomNode(Node node) {
        super(null);
        this.node = node;
    }

    /** The one view of n, of the kind its node type asks for; null for null. */
    static DomNode wrap(Node n) {
        if (n == null) {
            return null;
        }
        DomNode w = (DomNode) n.getUserData(KEY);
        if (w == null) {
            switch (n.getNodeType()) {
                case Node.DOCUMENT_NODE:
                    w = new Doc((Document) n);
                    break;
                case Node.ELEMENT_NODE:
                    w = new Elem((Element) n);
                    break;
                case Node.ATTRIBUTE_NODE:
                    w = new AttrNode((Attr) n);
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    w = new Text(n);
                    break;
                case Node.COMMENT_NODE:
                    w = new Comment(n);
                    break;
                default:
                    w = new DomNode(n);
            }
            n.setUserData(KEY, w, null);
        }
        return w;
    }

    static Node unwrap(nsIDOMNode n) {
        return n == null ? null : ((DomNode) n).node;
    }

    /** Elements under root (not root itself) in document order whose name is tag (any case; "*" for all). */
    static List<Node> byTag(Node root, String tag) {
        List<Node> found = new ArrayList<>();
        for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                if ("*".equals(tag) || c.getNodeName().equalsIgnoreCase(tag)) {
                    found.add(c);
                }
                found.addAll(byTag(c, tag));
            }
        }
        return found;
    }

    static Element byId(Node root, String id) {
        for (Node e : byTag(root, "*")) {
            if (id.equals(((Element) e).getAttribute("id"))) {
                return (Element) e;
            }
        }
        return null;
    }

    /** The document's body element: the first body (or frameset) child of the root element. */
    static Element body(Document doc) {
        Element root = doc.getDocumentElement();
        for (Node c = root == null ? null : root.getFirstChild(); c != null; c = c.getNextSibling()) {
            String name = c.getNodeName();
            if (name.equalsIgnoreCase("body") || name.equalsIgnoreCase("frameset")) {
                return (Element) c;
            }
        }
        return null;
    }

    static String title(Document doc) {
        List<Node> titles = byTag(doc, "title");
        return titles.isEmpty() ? "" : titles.get(0).getTextContent().trim().replaceAll("\\s+", " ");
    }

    DomTarget parentTarget() {
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            DomWindow w = DomWindow.of((Document) node);
            return w == null ? null : (DomTarget) w.getWindowRoot();
        }
        return wrap(node.getParentNode());
    }

    public String getNodeName() {
        String name = node.getNodeName();
        return node.getNodeType() == Node.ELEMENT_NODE ? name.toUpperCase() : name;
    }

    public String getNodeValue() {
        return node.getNodeValue();
    }

    public void setNodeValue(String value) {
        node.setNodeValue(value);
    }

    public int getNodeType() {
        return node.getNodeType();
    }

    public nsIDOMNode getParentNode() {
        return wrap(node.getParentNode());
    }

    public nsIDOMNodeList getChildNodes() {
        // The list is a snapshot taken now, unlike Gecko's live childNodes list, so later inserts
        // and removals do not show in it.
        List<Node> children = new ArrayList<>();
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            children.add(c);
        }
        return new NodeList(children);
    }

    public nsIDOMNode getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public nsIDOMNode getLastChild() {
        return wrap(node.getLastChild());
    }

    public nsIDOMNode getPreviousSibling() {
        return wrap(node.getPreviousSibling());
    }

    public nsIDOMNode getNextSibling() {
        return wrap(node.getNextSibling());
    }

    public nsIDOMNamedNodeMap getAttributes() {
        NamedNodeMap map = node.getAttributes();
        return map == null ? null : new NodeMap(map);
    }

    public nsIDOMDocument getOwnerDocument() {
        return (nsIDOMDocument) wrap(node.getOwnerDocument());
    }

    /**
     * Failed tree changes surface as the W3C DOM's DOMException, where the Java XPCOM bindings
     * throw XPCOMException carrying the result code.
     */
    public nsIDOMNode insertBefore(nsIDOMNode newChild, nsIDOMNode refChild) {
        return wrap(node.insertBefore(unwrap(newChild), unwrap(refChild)));
    }

    public nsIDOMNode replaceChild(nsIDOMNode newChild, nsIDOMNode oldChild) {
        return wrap(node.replaceChild(unwrap(newChild), unwrap(oldChild)));
    }

    public nsIDOMNode removeChild(nsIDOMNode oldChild) {
        return wrap(node.removeChild(unwrap(oldChild)));
    }

    public nsIDOMNode appendChild(nsIDOMNode newChild) {
        return wrap(node.appendChild(unwrap(newChild)));
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public nsIDOMNode cloneNode(boolean deep) {
        return wrap(node.cloneNode(deep));
    }

    public String getNamespaceURI() {
        return node.getNamespaceURI();
    }

    public String getLocalName() {
        return node.getLocalName();
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    public String toString() {
        return getNodeName();
    }

    static class Doc extends DomNode implements nsIDOMHTMLDocument, nsIDOMDocumentEvent {
        private final Document doc;

        Doc(Document doc) {
            super(doc);
            this.doc = doc;
        }

        public nsIDOMElement getDocumentElement() {
            return (nsIDOMElement) wrap(doc.getDocumentElement());
        }

        public nsIDOMElement createElement(String tagName) {
            return (nsIDOMElement) wrap(doc.createElement(tagName.toLowerCase()));
        }

        public nsIDOMText createTextNode(String data) {
            return (nsIDOMText) wrap(doc.createTextNode(data));
        }

        /**
         * This is a snapshot of the matches found now; Gecko returns a live list that follows
         * later changes to the tree.
         */
        public nsIDOMNodeList getElementsByTagName(String tagName) {
            return new NodeList(byTag(doc, tagName));
        }

        public nsIDOMElement getElementById(String elementId) {
            return (nsIDOMElement) wrap(byId(doc, elementId));
        }

        public String getTitle() {
            return title(doc);
        }

        public nsIDOMHTMLElement getBody() {
            return (nsIDOMHTMLElement) wrap(body(doc));
        }

        public nsIDOMEvent createEvent(String eventType) {
            return DomEvent.create(eventType);
        }
    }

    static class Elem extends DomNode implements nsIDOMHTMLElement {
        private final Element element;

        Elem(Element element) {
            super(element);
            this.element = element;
        }

        public String getTagName() {
            return getNodeName();
        }

        /** Null when the attribute is absent. */
        public String getAttribute(String name) {
            return element.hasAttribute(name) ? element.getAttribute(name) : null;
        }

        public void setAttribute(String name, String value) {
            element.setAttribute(name, value);
        }

        public void removeAttribute(String name) {
            element.removeAttribute(name);
        }

        public nsIDOMAttr getAttributeNode(String name) {
            return (nsIDOMAttr) wrap(element.getAttributeNode(name));
        }

        /**
         * This is a snapshot, as for the document, not Gecko's live list.
         */
        public nsIDOMNodeList getElementsByTagName(String name) {
            return new NodeList(byTag(element, name));
        }

        public boolean hasAttribute(String name) {
            return element.hasAttribute(name);
        }

        public String getId() {
            return element.getAttribute("id");
        }
    }

    static class AttrNode extends DomNode implements nsIDOMAttr {
        private final Attr attr;

        AttrNode(Attr attr) {
            super(attr);
            this.attr = attr;
        }

        public String getName() {
            return attr.getName();
        }

        public boolean getSpecified() {
            return attr.getSpecified();
        }

        public String getValue() {
            return attr.getValue();
        }

        public void setValue(String value) {
            attr.setValue(value);
        }

        public nsIDOMElement getOwnerElement() {
            return (nsIDOMElement) wrap(attr.getOwnerElement());
        }
    }

    static class CharData extends DomNode implements nsIDOMCharacterData {
        CharData(Node node) {
            super(node);
        }

        public String getData() {
            return node.getNodeValue();
        }

        public void setData(String data) {
            node.setNodeValue(data);
        }

        public long getLength() {
            return node.getNodeValue().length();
        }
    }

    static class Text extends CharData implements nsIDOMText {
        Text(Node node) {
            super(node);
        }
    }

    static class Comment extends CharData implements nsIDOMComment {
        Comment(Node node) {
            super(node);
        }
    }

    static class NodeList implements nsIDOMNodeList {
        private final List<Node> nodes;

        NodeList(List<Node> nodes) {
            this.nodes = nodes;
        }

        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        public nsIDOMNode item(long index) {
            return index >= 0 && index < nodes.size() ? wrap(nodes.get((int) index)) : null;
        }

        public long getLength() {
            return nodes.size();
        }
    }

    static class NodeMap implements nsIDOMNamedNodeMap {
        private final NamedNodeMap map;

        NodeMap(NamedNodeMap map) {
            this.map = map;
        }

        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        public nsIDOMNode getNamedItem(String name) {
            return wrap(map.getNamedItem(name));
        }

        public nsIDOMNode removeNamedItem(String name) {
            return wrap(map.removeNamedItem(name));
        }

        public nsIDOMNode item(long index) {
            return index >= 0 && index < map.getLength() ? wrap(map.item((int) index)) : null;
        }

        public long getLength() {
            return map.getLength();
        }
    }
}
