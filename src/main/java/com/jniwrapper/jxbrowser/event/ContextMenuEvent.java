/*
 * Describes a browser context-menu request: bit flags for what was clicked, the DOM mouse event
 * and target node, any link or image URIs, and the click position copied from the mouse event at
 * construction.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import java.net.URI;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.MouseEvent;

public class ContextMenuEvent extends WebBrowserEvent {

    private final long contextFlags;
    private final MouseEvent mouseEvent;
    private final Node targetNode;
    private final String associatedLink;
    private final URI imageSrc;
    private final URI backgroundImageSrc;
    private final int clientX;
    private final int clientY;

    /**
     * The Event argument must be a DOM MouseEvent, or the cast throws ClassCastException; a null
     * one passes the cast but fails on getClientX with NullPointerException.
     */
    public ContextMenuEvent(WebBrowser browser, long contextFlags, Event mouseEvent, Node targetNode, String associatedLink, URI imageSrc, URI backgroundImageSrc) {
        super(browser);

        this.contextFlags = contextFlags;
        this.mouseEvent = (MouseEvent) mouseEvent;
        this.associatedLink = associatedLink;
        this.backgroundImageSrc = backgroundImageSrc;
        this.imageSrc = imageSrc;
        this.targetNode = targetNode;
        // Coordinates are read once here, so getX and getY never call back into the DOM event.
        clientX = this.mouseEvent.getClientX();
        clientY = this.mouseEvent.getClientY();
    }

    public long getContextFlags() {
        return contextFlags;
    }

    public Event getMouseEvent() {
        return mouseEvent;
    }

    public Node getTargetNode() {
        return targetNode;
    }

    public String getAssociatedLink() {
        return associatedLink;
    }

    public URI getImageSrc() {
        return imageSrc;
    }

    public URI getBackgroundImageSrc() {
        return backgroundImageSrc;
    }

    public int getX() {
        return clientX;
    }

    public int getY() {
        return clientY;
    }
}
