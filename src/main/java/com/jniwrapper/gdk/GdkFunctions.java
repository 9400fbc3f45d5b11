package com.jniwrapper.gdk;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.gtk.GdkFilterFunc;
import com.jniwrapper.x11.DisplayPointer;
import com.jniwrapper.x11.XID;

/**
 * Static wrappers over GDK 2 calls on X11. Each native symbol is looked up once, when this class
 * is loaded.
 */
public class GdkFunctions {

    private static final Library library = new Library("libgdk-x11-2.0.so.0");

    private static final Function x11DrawableGetXid =
            library.getFunction("gdk_x11_drawable_get_xid");

    private static final Function windowMoveResize =
            library.getFunction("gdk_window_move_resize");

    private static final Function windowAddFilter =
            library.getFunction("gdk_window_add_filter");

    private static final Function eventNew =
            library.getFunction("gdk_event_new");

    private static final Function eventFree =
            library.getFunction("gdk_event_free");

    private static final Function eventPut =
            library.getFunction("gdk_event_put");

    private static final Function setShowEvents =
            library.getFunction("gdk_set_show_events");

    /**
     * gdk_display is a library variable, not a function, so it is read into a new DisplayPointer
     * on every call.
     */
    public static DisplayPointer gdk_display() {
        DisplayPointer displayPointer = new DisplayPointer();
        library.getVariable("gdk_display", displayPointer);
        return displayPointer;
    }

    public static void gdk_window_move_resize(GdkWindowPointer window,
                            Int x, Int y, Int width, Int height) {

        windowMoveResize.invoke(null, new Parameter[] {window, x, y, width, height});
    }

    public static XID gdk_x11_drawable_get_xid(Pointer.Void drawable) {
        XID xid = new XID();
        x11DrawableGetXid.invoke(xid, drawable);
        return xid;
    }

    public static void gdk_window_add_filter(
            GdkWindowPointer window,
            GdkFilterFunc function,
            Pointer.Void data) {

        windowAddFilter.invoke(null, window, function, data);
    }

    /**
     * The returned pointer is bound to a GdkKeyEventPrivate. Fields read through it therefore use
     * the key-event layout, whatever event type was asked for.
     */
    public static Pointer gdk_event_new(int typeOfEvent) {
        GdkKeyEventPrivate event = new GdkKeyEventPrivate();
        Pointer eventPtr = new Pointer(event);
        eventNew.invoke(eventPtr, new Int(typeOfEvent));
        return eventPtr;
    }

    public static void gdk_event_free(Pointer event) {
        eventFree.invoke(null, event);
    }

    public static void gdk_event_put(Pointer event) {
        // Show-events is switched on before every put and is never switched off here.
        setShowEvents.invoke(null, Bool.TRUE);
        eventPut.invoke(null, event);
    }
}
