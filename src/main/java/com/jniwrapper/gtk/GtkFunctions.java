package com.jniwrapper.gtk;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

/**
 * Static wrappers over GTK 2 calls on X11. Each native symbol is looked up once, when this class
 * is loaded.
 */
public class GtkFunctions {

    private static final Library library = new Library("libgtk-x11-2.0.so.0");

    private static final Function eventsPending = library.getFunction("gtk_events_pending");

    private static final Function initGtk = library.getFunction("gtk_init");

    private static final Function mainIterationDo = library.getFunction("gtk_main_iteration_do");

    private static final Function widgetDestroy = library.getFunction("gtk_widget_destroy");

    private static final Function widgetEvent = library.getFunction("gtk_widget_event");

    private static final Function widgetGrabFocus = library.getFunction("gtk_widget_grab_focus");

    private static final Function widgetHide = library.getFunction("gtk_widget_hide");

    private static final Function widgetRealize = library.getFunction("gtk_widget_realize");

    private static final Function widgetSetSensitive = library.getFunction("gtk_widget_set_sensitive");

    private static final Function widgetSetUsize = library.getFunction("gtk_widget_set_usize");

    private static final Function widgetShow = library.getFunction("gtk_widget_show");

    private static final Function windowActivateFocus = library.getFunction("gtk_window_activate_focus");

    private static final Function windowGetFocus = library.getFunction("gtk_window_get_focus");

    private static final Function windowNew = library.getFunction("gtk_window_new");

    /**
     * True while events are queued. Looping on this with a non-blocking gtk_main_iteration_do
     * drains the queue without waiting.
     */
    public static Bool gtk_events_pending() {
        Bool retValue = new Bool();
        eventsPending.invoke(retValue);
        return retValue;
    }

    public static void gtk_init() {
        // Passes a pointer to an argc of zero and an empty argv pointer, so GTK gets no
        // command-line options to parse.
        initGtk.invoke(null, new Pointer(new Int(0L)), new Pointer.Void());
    }

    /**
     * With blocking TRUE, the call waits for an event when none is queued.
     */
    public static Bool gtk_main_iteration_do(Bool blocking) {
        Bool retValue = new Bool();
        mainIterationDo.invoke(retValue, blocking);
        return retValue;
    }

    public static void gtk_widget_destroy(GtkWidgetPointer widgetPtr) {
        widgetDestroy.invoke(null, widgetPtr);
    }

    public static void gtk_widget_hide(GtkWidgetPointer widgetPtr) {
        widgetHide.invoke(null, widgetPtr);
    }

    public static void gtk_widget_realize(GtkWidgetPointer widgetPtr) {
        widgetRealize.invoke(null, widgetPtr);
    }

    public static void gtk_widget_set_usize(
            GtkWidgetPointer widgetPtr,
            Int width,
            Int height) {

        widgetSetUsize.invoke(null, new Parameter[] {
            widgetPtr, new Int(width), new Int(height)
        });

    }

    public static void gtk_widget_show(GtkWidgetPointer widgetPtr) {
        widgetShow.invoke(null, widgetPtr);
    }

    /**
     * The type is one of the two GtkWindowType constants. The returned pointer is filled by the
     * native call.
     */
    public static GtkWidgetPointer gtk_window_new(GtkWindowType type) {
        GtkWidgetPointer widget = new GtkWidgetPointer();
        windowNew.invoke(widget, type);
        return widget;
    }

    public static void gtk_widget_set_sensitive(GtkWidgetPointer widgetPtr, Bool sensitive) {
        widgetSetSensitive.invoke(null, widgetPtr, sensitive);
    }

    /**
     * Unwrapped to a Java boolean, unlike gtk_events_pending, which returns the Bool itself.
     */
    public static boolean gtk_window_activate_focus(GtkWidgetPointer windowPtr) {
        Bool retValue = new Bool();
        windowActivateFocus.invoke(retValue, windowPtr);
        return retValue.getValue();
    }

    public static Pointer.Void gtk_window_get_focus(GtkWidgetPointer windowPtr) {
        Pointer.Void retValue = new Pointer.Void();
        windowGetFocus.invoke(retValue, windowPtr);
        return retValue;
    }

    public static void gtk_widget_grab_focus(GtkWidgetPointer widgetPtr) {
        widgetGrabFocus.invoke(null, widgetPtr);
    }

    /**
     * True when the widget handled the event.
     */
    public static boolean gtk_widget_event(GtkWidgetPointer widgetPtr, Pointer ptr) {
        Bool retValue = new Bool();
        widgetEvent.invoke(retValue, widgetPtr, ptr);
        return retValue.getValue();
    }
}
