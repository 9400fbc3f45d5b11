package com.jniwrapper.jawt.x11;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.x11.Colormap;
import com.jniwrapper.x11.DisplayPointer;
import com.jniwrapper.x11.Drawable;
import com.jniwrapper.x11.VisualID;

/**
 * <p/>
 * This class is a Java representation of the following structure from {@code jawt_md.h}
 * <pre>
 *  typedef struct jawt_X11DrawingSurfaceInfo {
 *       Drawable drawable; //the X11 drawable
 *       Display* display; //the X11 Display*
 *       VisualID visualID; //the X11 visual ID
 *       Colormap colormapID; //the X11 colormap
 *       int depth; //depth (number of bits of Pixel)
 *
 *  } JAWT_X11DrawingSurfaceInfo;
 * </pre>
 */
public class X11DrawingSurfaceInfo extends Structure {
    /**
     * Each field is a live structure member, so the getters return the same objects the native
     * side fills in.
     */
    private Drawable drawable = new Drawable();
    private DisplayPointer display = new DisplayPointer();
    private VisualID visualID = new VisualID();
    private Colormap colormap = new Colormap();
    private Int depth = new Int();

    public X11DrawingSurfaceInfo() {
        // The order of this array sets the native field layout and must match
        // jawt_X11DrawingSurfaceInfo: drawable, display, visualID, colormap, depth.
        init(new Parameter[]{
                drawable,
                display,
                visualID,
                colormap,
                depth,
                });
    }

    /**
     * The X11 drawable
     * @return the structure field
     */
    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * The X11 Display
     * @return the structure field
     */
    public DisplayPointer getDisplay() {
        return display;
    }

    /**
     * The X11 visual ID
     * @return the structure field
     */
    public VisualID getVisualID() {
        return visualID;
    }

    /**
     * The X11 colormap
     * @return the structure field
     */
    public Colormap getColormapID() {
        return colormap;
    }

    /**
     * The depth (number of bits of Pixel)
     * @return the structure field
     */
    public Int getDepth() {
        return depth;
    }

    /**
     * Reads the depth field as last written by native code or setDepthValue, without exposing the
     * Int wrapper.
     */
    public long getDepthValue() {
        return depth.getValue();
    }

    /**
     * Writes into the structure's depth field directly, so the change is seen by anyone holding
     * getDepth().
     */
    public void setDepthValue(long value) {
        this.depth.setValue(value);
    }
}
