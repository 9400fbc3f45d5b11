/*
 * Base for Swing-embedded Cocoa views: it makes sure a native helper library is loaded, gives the
 * native side its owner when added to a window, and runs Runnables on the AppKit thread. Work goes
 * out through sendMessage with PERFORM_CALLBACK and comes back through callback, called by the
 * native peer. The waiting variant builds on invokeInAppKitThreadLater, and both need addNotify to
 * have run first.
 */
package com.jniwrapper.macosx.cocoa.embedded;

import com.apple.eawt.CocoaComponent;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.SwingUtilities;

/**
 * Abstract helper class. Should be extended to provide concrete implementations of NSViews.
 */
public abstract class AbstractEmbeddedView extends CocoaComponent
{
    /**
     * Base name for System.loadLibrary and System.mapLibraryName; the extracted temp file name
     * starts with it too.
     */
    private static String libraryName = "Cocoa2JavaEmbeddingUtil";
    /**
     * Not read anywhere in this project.
     */
    private static long libraryFileSize = 217808;

    /**
     * Message codes for sendMessage: SET_OWNER carries this view, PERFORM_CALLBACK a Runnable to
     * run.
     */
    public static int SET_OWNER = 1;
    public static int PERFORM_CALLBACK = 2;

    /**
     * Stays null until a subclass stores a native view identifier in it.
     */
    protected Integer nsObject = null;

    /**
     * Set only after addNotify has sent SET_OWNER, so no callback is requested before the native
     * side knows its owner.
     */
    private boolean notified = false;

    public AbstractEmbeddedView()
    {
        try
        {
            System.loadLibrary(libraryName);
        }
        catch(UnsatisfiedLinkError e)
        {
            // When the library is not on the library path, the platform file name is looked up as
            // a class-path resource, copied to a temp file and loaded by absolute path.
            ClassLoader classLoader = getClass().getClassLoader();
            String libraryFileName = System.mapLibraryName(libraryName);

            URL url = classLoader.getResource(libraryFileName);

            if(url == null)
            {
                throw new RuntimeException("Can not find library " + libraryName + " to load.");
            }

            // Keeps the mapped name's extension, e.g. libX.dylib gives .dylib; with no dot, null
            // makes createTempFile use .tmp.
            int dot = libraryFileName.lastIndexOf('.');
            String suffix = dot >= 0 ? libraryFileName.substring(dot) : null;
            File file;
            try
            {
                file = File.createTempFile(libraryName, suffix);
                file.deleteOnExit();
            }
            catch(IOException ex)
            {
                throw new RuntimeException("Can not create file for " + libraryFileName, e);
            }

            {
                InputStream bis = classLoader.getResourceAsStream(libraryFileName);

                try
                {
                    OutputStream bos = new FileOutputStream(file);

                    byte[] data = new byte[1024];
                    int bytesRead = bis.read(data);
                    while(bytesRead != -1)
                    {
                        bos.write(data, 0, bytesRead);
                        bytesRead = bis.read(data);
                    }

                    bos.flush();
                    bos.close();
                    bis.close();
                }
                catch(Exception ex)
                {
                    throw new RuntimeException("Can not store file " + file.getAbsolutePath(), e);
                }

            }
            System.load(file.getAbsolutePath());
        }
    }

    public Dimension getMaximumSize()
    {
        return new Dimension(0, 0);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(0, 0);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(0, 0);
    }

    private boolean isAttachedToWindow()
    {
        return SwingUtilities.getWindowAncestor(this) != null && notified;
    }

    public void addNotify()
    {
        // super.addNotify creates the peer first, so SET_OWNER has a peer to reach.
        super.addNotify();

        sendMessage(SET_OWNER, this);
        notified = true;
    }

    public void invokeInAppKitThreadLater(Runnable runnable)
    {
        if(isAttachedToWindow())
        {
            sendMessage(PERFORM_CALLBACK, runnable);
            return;
        }

        throw new IllegalStateException("CocoaComponent should be added to window hierarchy to send events.");
    }

    // this method is automatically invoked by native peer
    protected void callback(Runnable runnable)
    {
        if(runnable != null)
        {
            runnable.run();
        }
    }

    public void invokeInAppKitThreadAndWait(final Runnable runnable) throws InterruptedException
    {
        // On the thread named AWT-AppKit the runnable runs directly instead of being queued and
        // waited on.
        if(Thread.currentThread().getName().equals("AWT-AppKit"))
        {
            runnable.run();
            return;
        }

        // One-element array so the inner Runnable can set the flag the caller reads; both touch it
        // only under lock.
        final boolean[] done = new boolean[1];

        final Object lock = new Object();

        Runnable r = new Runnable()
        {
            public void run()
            {
                synchronized(lock)
                {
                    // done is set even if the runnable throws, so the caller stops waiting.
                    try
                    {
                        runnable.run();
                    }
                    finally
                    {
                        done[0] = true;
                        lock.notify();
                    }
                }
            }
        };

        // The caller holds lock while queueing, so r cannot enter its block until wait releases
        // the monitor; the 100 ms timed wait re-checks done and covers spurious wakeups.
        synchronized(lock)
        {
            invokeInAppKitThreadLater(r);

            while(!done[0])
            {
                lock.wait(100);
            }
        }
    }
}
