/*
 * No-op implementation of all five WebProgressListener callbacks, so a subclass overrides only the
 * events it needs.
 */
package com.jniwrapper.jxbrowser.event;

public abstract class WebProgressAdapter implements WebProgressListener {

    public void stateChange(StateEvent event) {
    }

    public void progressChange(ProgressEvent event) {
    }

    public void locationChange(LocationEvent event) {
    }

    public void statusChange(StatusEvent event) {
    }

    public void securityChange(SecurityEvent event) {
    }

}
