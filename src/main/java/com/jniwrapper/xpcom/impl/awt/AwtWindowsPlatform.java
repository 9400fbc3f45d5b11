/*
 * Registers a window class with a default window procedure at startup, and pumps the calling
 * thread's Win32 message queue one message per iteration. User32 and Kernel32 entry points are
 * looked up once, when the runner class loads. Each iteration peeks without removing, then
 * retrieves, translates and dispatches the message. It returns true so the loop schedules another
 * pass.
 */
package com.jniwrapper.xpcom.impl.awt;

import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.ShortInt;
import com.jniwrapper.UInt32;
import com.jniwrapper.util.Logger;
import com.jniwrapper.win32.FunctionName;
import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.Msg;
import com.jniwrapper.win32.system.Kernel32;
import com.jniwrapper.win32.ui.User32;
import com.jniwrapper.win32.ui.WindowProc;
import com.jniwrapper.win32.ui.WndClass;

/**
 * Win32 implementation of AWT specific initialization
 *
 */
public class AwtWindowsPlatform extends AwtPlatform
{
    /**
     * Name under which doInitialize registers the window class.
     */
    public static final String WINDOW_CLASS_NAME = "JxBrowserWindowClass";

    public MessageLoopRunner getMessageLoopRunner() {
        return new WindowsLoopRunnable();
    }

    protected void doInitialize() {
        WndClass wndClass = new WndClass(new WindowProc(), WINDOW_CLASS_NAME);
        wndClass.register();
    }

    /*
    * Windows specific message loop runner. Uses PeekMessage() Win32 API
    */
    private static class WindowsLoopRunnable implements MessageLoopRunner {
        private static final FunctionName getMessageName = new FunctionName("GetMessage");
        private static final FunctionName peekMessageName = new FunctionName("PeekMessage");
        private static final FunctionName dispatchMessageName = new FunctionName("DispatchMessage");
        private static final FunctionName postThreadMessageName = new FunctionName("PostThreadMessage");
        private static Function getMessageFunction;
        private static Function peekMessageFunction;
        private static Function translateMessageFunction;
        private static Function dispatchMessageFunction;
        private static Function postThreadMessageFunction;
        private static Function getCurrentThreadIdFunction;
        private static final Logger logger = Logger.getInstance(WindowsLoopRunnable.class);
		static {
            User32 user32lib = User32.getInstance();
            peekMessageFunction = user32lib.getFunction(peekMessageName.toString());
            getMessageFunction = user32lib.getFunction(getMessageName.toString());
            translateMessageFunction = user32lib.getFunction("TranslateMessage");
            dispatchMessageFunction = user32lib.getFunction(dispatchMessageName.toString());
            postThreadMessageFunction = user32lib.getFunction(postThreadMessageName.toString());

            Kernel32 kernel32lib = Kernel32.getInstance();
            getCurrentThreadIdFunction = kernel32lib.getFunction("GetCurrentThreadId");
        }

        public boolean runOneIteration() {
            UInt32 threadId = new UInt32();
            // The thread id only feeds the debug log below.
            getCurrentThreadIdFunction.invoke(threadId);
            logger.debug("MessageLoopThread.run(): got threadID = " + threadId.getValue());
            Handle hWnd = new Handle();
            ShortInt peekResult = new ShortInt();
            Msg msg = new Msg();
            Pointer pMsg = new Pointer(msg);
            // Zero filter bounds accept messages of every kind, and the last zero (PM_NOREMOVE)
            // leaves the message in the queue, so this only tests whether one is waiting.
            peekMessageFunction.invoke(peekResult, new Parameter[] {pMsg, hWnd, new UInt32(0), new UInt32(0), new UInt32(0)});
            if(peekResult.getValue() > 0) {
                // A message is known to be queued, so GetMessage returns at once and removes it.
                // TranslateMessage turns key messages into character messages before dispatch to
                // the window procedure.
                getMessageFunction.invoke(peekResult, pMsg, hWnd, new UInt32(0), new UInt32(0));
                translateMessageFunction.invoke(null, pMsg);
                dispatchMessageFunction.invoke(null, pMsg);
                return true;
            }
            // Empty queue: false tells the loop to wait for the next timer tick.
            return false;
        }
    }
}
