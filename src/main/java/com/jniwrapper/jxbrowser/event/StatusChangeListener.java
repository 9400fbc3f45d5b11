/*
 * Callback receiving status text changes as StatusChangeEvent objects.
 */
package com.jniwrapper.jxbrowser.event;

import java.util.EventListener;

public interface StatusChangeListener extends EventListener {
    public void statusChange(StatusChangeEvent event);
}
