/*
 * Runs posted XPCOM tasks in order on one dedicated worker thread fed by an unbounded queue. A
 * daemon timer posts a native pump step every 100 ms. That step re-posts itself while the platform
 * runner returns true, so native events are drained on the worker between other tasks.
 * invokeAndWait blocks the caller until its task has run there. doDestroy stops the timer and
 * interrupts the worker.
 */
package com.jniwrapper.xpcom.impl.awt;

import com.jniwrapper.util.Logger;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicReference;

import java.util.Timer;
import java.util.TimerTask;

public class SingleThreadMessageLoop extends XpcMessageLoop
{
	/**
	 * Unbounded FIFO shared by invokeLater and the worker; runOneIteration also takes from it.
	 */
	private final BlockingQueue queue = new LinkedBlockingQueue();
	private final Thread thread;
	private final Timer timer = new Timer(true);
	/**
	 * Set by doDestroy. The worker takes no more tasks then, so invokeAndWait runs the runnable
	 * on the calling thread (the shutdown hook saving the preferences).
	 */
	private volatile boolean destroyed = false;

	public SingleThreadMessageLoop()
	{
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Only an interrupt, sent by doDestroy, ends this loop; tasks still queued are
					// then left unrun.
					while (true)
					{
						Runnable runnable = (Runnable) queue.take();
						try
						{
							// A failing task is logged so the worker keeps serving the queue.
							runnable.run();
						}
						catch (Throwable t)
						{
							logger.error(t.getMessage(), t);
						}
					}
				}
				catch (InterruptedException e)
				{
				}
			}
		}, "XpcEventThread");
		thread.start();
		final MessageLoopRunner runner = AwtPlatform.getInstanceAwt().getMessageLoopRunner();
		timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				scheduleIteration(runner);
			}
		}, 0, 100);
	}

	private void scheduleIteration(final MessageLoopRunner runner)
	{
		invokeLater(new Runnable()
		{
			public void run()
			{
				if (runner.runOneIteration())
				{
					scheduleIteration(runner);
				}
			}
		});
	}

	protected void doDestroy()
	{
		destroyed = true;
		timer.cancel();
		thread.interrupt();
	}

	/**
	 * Can be invoked from any thread
	 */
	public void invokeAndWait(final Runnable runnable)
	{
		if (destroyed)
		{
			runnable.run();
			return;
		}
		try
		{
			class XpcomLock {
				XpcomLock() {
				}
			}
			final XpcomLock lock = new XpcomLock();
			final AtomicReference failure = new AtomicReference();
			// Set with the notify, so a wakeup without it sends the caller back to wait.
			final boolean[] done = new boolean[1];
			// Holding the lock while posting means the worker cannot reach notifyAll until this
			// thread is waiting, since wait releases the lock.
			synchronized (lock)
			{
				invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							runnable.run();
						}
						catch (Throwable t)
						{
							// Captured here and rethrown on the calling thread, wrapped in
							// RuntimeException.
							failure.set(t);
						}
						finally
						{
							synchronized (lock)
							{
								done[0] = true;
								lock.notifyAll();
							}
						}
					}
				});
				while (!done[0])
				{
					lock.wait();
				}
			}
			Throwable t = (Throwable) failure.get();
			if (t != null) throw new RuntimeException(t);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Can be invoked from any thread
	 */
	public void invokeLater(Runnable runnable)
	{
		queue.add(runnable);
	}

	public boolean runOneIteration()
	{
		try
		{
			// Waits at most 10 ms. False means nothing was queued; true means exactly one task ran
			// on the calling thread.
			Runnable runnable = (Runnable) queue.poll(10, TimeUnit.MILLISECONDS);
			if (runnable == null)
			{
				return false;
			}
			runnable.run();
			return true;
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	public boolean isEventDispatchThread()
	{
		return Thread.currentThread() == thread;
	}

	private static final Logger logger = Logger.getInstance(SingleThreadMessageLoop.class);
}
