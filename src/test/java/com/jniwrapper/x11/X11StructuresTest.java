package com.jniwrapper.x11;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Structure;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * X events as the GDK filter and the X error handler read them from native memory: Xlib's C layout on
 * 64-bit (long and XID 8 bytes).
 */
class X11StructuresTest {

    /**
     * Wraps the JNA memory as an outside buffer of exactly the structure's length and fills the
     * structure from its start.
     */
    private static void read(Structure structure, Memory memory) {
        structure.read(DataBufferFactory.getInstance().createExternMemoryBuffer(Pointer.nativeValue(memory),
                structure.getLength()), 0, false);
    }

    @Test
    void keyEventFieldsAfterTheTimeLineUp() {
        // 192 bytes is the size of Xlib's XEvent union on 64-bit, larger than either event read
        // here.
        Memory memory = new Memory(192);
        // JNA does not zero a Memory block, so clear it first so that every field not set below
        // reads 0.
        memory.clear();
        memory.setInt(0, 2);
        // time is at 56: type (4), padding (4), serial (8), send_event (4) and padding (4), then
        // the display, window, root and subwindow pointers (4 × 8).
        memory.setLong(56, 123456L);
        // x follows time at 64; state is at 80, keycode at 84 and same_screen at 88.
        memory.setInt(64, 11);
        memory.setInt(84, 38);
        memory.setInt(88, 1);
        XKeyEvent event = new XKeyEvent();
        read(event, memory);
        assertEquals(2, event.getType().getValue());
        assertEquals(123456L, event.getTime().getValue());
        assertEquals(11, event.getX().getValue());
        assertEquals(38, event.getKeycode().getValue());
        assertTrue(event.getSameScreen().getValue());
    }

    @Test
    void errorEventHasTheResourceBeforeTheSerial() {
        Memory memory = new Memory(64);
        memory.clear();
        // The resource id is at 16, after type (4), padding (4) and the display pointer (8). The
        // serial follows it at 24, and the error and request codes are single bytes at 32 and 33.
        memory.setLong(16, 0x400001L);
        memory.setLong(24, 77L);
        memory.setByte(32, (byte) 3);
        memory.setByte(33, (byte) 12);
        XErrorEvent event = new XErrorEvent();
        read(event, memory);
        assertEquals(0x400001L, event.resourceId.getValue());
        assertEquals(77L, event.serial.getValue());
        assertEquals(3, event.errorCode.getValue());
        assertEquals(12, event.requestCode.getValue());
    }
}
