/*
 * Callback invoked with a TitleChangeEvent when a title change is reported.
 */
package com.jniwrapper.jxbrowser.event;

import java.util.EventListener;

public interface TitleChangeListener extends EventListener{

    public void titleChange(TitleChangeEvent event);

}
