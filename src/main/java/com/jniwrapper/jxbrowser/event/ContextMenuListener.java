package com.jniwrapper.jxbrowser.event;

import java.util.EventListener;

public interface ContextMenuListener extends EventListener {

    /**
     * The CONTEXT_ values are single bits and can be combined; CONTEXT_NONE is the empty set.
     */
    void showContextMenu(ContextMenuEvent event);

    /**
     * Nothing special
     */
    static final long CONTEXT_NONE = 0;

    /**
     * The context is a link
     */
    static final long CONTEXT_LINK = 0x0001;

    /**
     * The context is an image
     */
    static final long CONTEXT_IMAGE = 0x0002;

    /**
     * The context is a document
     */
    static final long CONTEXT_DOCUMENT = 0x0004;

    /**
     * The context is a text selection
     */
    static final long CONTEXT_TEXT = 0x0008;

    /**
     * The context is an input element
     */
    static final long CONTEXT_INPUT = 0x0010;

    /**
     * The context is a background image
     */
    static final long CONTEXT_BACKGROUND_IMAGE = 0x0020;
}
