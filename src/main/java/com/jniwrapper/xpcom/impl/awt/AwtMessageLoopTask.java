/*
 * Each timer tick posts to the Swing thread a task that runs one runner iteration and re-posts
 * itself while the runner reports more events.
 */
package com.jniwrapper.xpcom.impl.awt;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

class AwtMessageLoopTask extends TimerTask {
    private final AwtMessageLoop loop;

    AwtMessageLoopTask(AwtMessageLoop loop) {
        this.loop = loop;
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if(loop.getRunner().runOneIteration())
                    SwingUtilities.invokeLater(this);
            }
        });
    }
}
