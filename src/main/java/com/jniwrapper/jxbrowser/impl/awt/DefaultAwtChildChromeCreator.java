/*
 * Opens each child browser in a Swing dialog owned by the window that holds the parent component.
 * The dialog's content pane holds a center panel. setWebBrowser places the browser component in
 * that panel, optionally adds a status label below it, and keeps the dialog title in step with
 * page titles. setSize works through the panel's preferred size and pack, so it replaces the
 * dialog's initial 400 by 300 size.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.WebBrowserWindow;
import com.jniwrapper.jxbrowser.WindowCreator;
import com.jniwrapper.jxbrowser.event.TitleChangeEvent;
import com.jniwrapper.jxbrowser.event.TitleChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DefaultAwtChildChromeCreator implements WindowCreator
{
    public WebBrowserWindow createChildWindow(Component component, long style)
    {
        // Callers must be on the event dispatch thread, as AwtWindowCreator arranges through
        // invokeLater; the check runs only with assertions enabled.
        assert SwingUtilities.isEventDispatchThread();
        return new SwingWebBrowserWindow(component, style);
    }

    private static class SwingWebBrowserWindow implements WebBrowserWindow
    {
        final JDialog dialog;
        final JPanel panel;
        /**
         * Chrome flags from Mozilla; only the status bar bit is read, in setWebBrowser.
         */
        final long style;

        public SwingWebBrowserWindow(Component component, long style)
        {
            dialog = createDialog(component);
            panel = new JPanel();
            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(panel, BorderLayout.CENTER);
            this.style = style;
        }

        public void setVisible(boolean visible)
        {
            Container parent = dialog.getParent();
            if (parent != null)
            {
                // Recenters the dialog over its owner on every call, whether it is being shown or
                // hidden.
                dialog.setLocationRelativeTo(parent);
            }
            dialog.setVisible(visible);
        }

        public void setSize(int width, int height)
        {
            // pack sizes the dialog around the panel's preferred size. A request of 800 by 600
            // gives a dialog of 800 by 600 plus its decorations and any status label.
            panel.setPreferredSize(new Dimension(width, height));
            dialog.pack();
        }

        public void setWebBrowser(WebBrowser webBrowser)
        {
            panel.setLayout(new BorderLayout());
            panel.add(webBrowser.getComponent(), BorderLayout.CENTER);
            // 0x80: status bar chrome flag
            if ((style & 0x80L) != 0)
            {
                JLabel statusLabel = new JLabel();
                // The label sits south of the browser panel in the content pane, outside the
                // browser's own area.
                dialog.getContentPane().add(statusLabel, BorderLayout.SOUTH);
            }

            webBrowser.addTitleChangeListener(new TitleChangeListener()
            {
                public void titleChange(TitleChangeEvent event)
                {
                    // Each title change from the browser becomes the dialog title.
                    dialog.setTitle(event.getTitle());
                }
            });
        }

        public void setModal(boolean modal)
        {
            dialog.setModal(modal);
        }

        public void close()
        {
            dialog.dispose();
        }


        private JDialog createDialog(Component component)
        {
            Window window = SwingUtilities.getWindowAncestor(component);
            JDialog dialog;
            // JDialog takes a Frame or Dialog as owner, so any other ancestor, or none, falls back
            // to the constructor without an owner.
            if (window instanceof Frame)
            {
                dialog = new JDialog((Frame) window);
            }
            else if (window instanceof Dialog)
            {
                dialog = new JDialog((Dialog) window);
            }
            else
            {
                dialog = new JDialog();
            }
            // Starting size, kept until setSize calls pack.
            dialog.setSize(400, 300);
            return dialog;
        }
    }

}
