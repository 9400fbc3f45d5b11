package com.jniwrapper.macosx.cocoa.embedded;

/**
 * Represents a custom <b>NSView</b> that can be embedded to <b>NSWindow</b> as a regular Cocoa component.
 */
public class EmbeddedView extends AbstractEmbeddedView
{
    /**
     *
     * @return unique identifier of created NSView
     */
    public int createNSView()
    {
        // Lazily creates the native view once, so later calls return the same identifier.
        if(nsObject == null)
        {
            nsObject = new Integer(createPeer());
        }
        return nsObject.intValue();
    }

    /**
     * Creates peer of view.
     * @return unique identifier of created NSView
     */
    public native int createPeer();
}
