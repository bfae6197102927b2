package com.fs.dev.apps;

import java.awt.Canvas;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An AWT canvas hosting an SWT browser. connect() must be called once the canvas is shown; it
 * starts the SWT display on the thread that runs its event loop (SWT allows one display at a time
 * here, so the browsers of all open canvases share it), creates the embedded shell and the
 * browser, and returns only when they exist, so getBrowser() can be used right after it.
 */
public class WillBrowserCanvas extends Canvas {

    static {
        // on Linux, AWT hosts the embedded SWT shell (XEmbed) only with this set before the canvas gets a peer
        System.setProperty("sun.awt.xembedserver", "true");
    }

    /**
     * Volatile because disconnect's wait loop reads it outside the lock.
     */
    private static volatile Display display;
    private static Thread displayThread;
    private static final BlockingQueue<CountDownLatch> requests = new LinkedBlockingQueue<CountDownLatch>();
    private static volatile Throwable failure;
    /**
     * Canvases counted as connected, guarded by the class lock; the last one to disconnect
     * disposes the shared display.
     */
    private static int connected;

    private Shell shell;
    private Browser browser;
    /**
     * Whether this canvas added one to connected, so repeated connect or disconnect calls change
     * the count only once.
     */
    private boolean counted;

    /**
     * Creates the display thread when none runs, then the shell and the browser on it. A failure
     * on the SWT thread is rethrown here (wrapped by syncExec).
     */
    public void connect() {
        final Display d;
        synchronized (WillBrowserCanvas.class) {
            if (counted)
                return;
            d = startDisplay();
            connected++;
            counted = true;
        }
        try {
            // Widgets must be made on the display's thread; syncExec also blocks until they exist.
            d.syncExec(new Runnable() {
                public void run() {
                    shell = SWT_AWT.new_Shell(d, WillBrowserCanvas.this);
                    shell.setLayout(new FillLayout());
                    browser = new Browser(shell, SWT.NONE);
                    // Takes the canvas' current AWT size, which is only meaningful once the canvas
                    // is shown.
                    shell.setSize(getWidth(), getHeight());
                    shell.layout();
                }
            });
        } catch (RuntimeException | Error ex) {
            // Takes back this canvas' count so a failed connect does not keep the display alive.
            disconnect();
            throw ex;
        }
    }

    /**
     * Returns the running display, or has the SWT thread create one and waits for it. The thread
     * is started once and kept: WebKit cannot start again on another thread after a display closed.
     */
    private static synchronized Display startDisplay() {
        if (display != null && !display.isDisposed())
            return display;
        if (displayThread == null) {
            displayThread = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        CountDownLatch request;
                        try {
                            request = requests.take();
                        } catch (InterruptedException ex) {
                            return;
                        }
                        Display d = null;
                        try {
                            // Created on this thread, so this thread is its UI thread; display is
                            // set before the latch opens, so the waiter reads it.
                            d = display = new Display();
                        } catch (Throwable t) {
                            failure = t;
                        } finally {
                            // Opened in finally, so the caller wakes even when creating the
                            // display failed.
                            request.countDown();
                        }
                        // After a failure d is null, so the loop is skipped and the thread waits
                        // for the next request.
                        while (d != null && !d.isDisposed()) {
                            if (!d.readAndDispatch())
                                d.sleep();
                        }
                    }
                }
            }, "WillBrowserCanvas");
            displayThread.setDaemon(true);
            displayThread.start();
        }
        CountDownLatch ready = new CountDownLatch(1);
        // The class lock is held, so at most one request is pending and failure belongs to this
        // one.
        failure = null;
        requests.add(ready);
        try {
            // Other connect and disconnect calls block on the lock until the display exists.
            ready.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        if (failure != null)
            throw new IllegalStateException("SWT display not available", failure);
        return display;
    }

    /**
     * Disposes the browser and the shell; the last canvas to disconnect also disposes the display,
     * which ends the SWT thread.
     */
    public void disconnect() {
        final Display d;
        synchronized (WillBrowserCanvas.class) {
            if (!counted)
                return;
            counted = false;
            connected--;
            d = display;
        }
        if (d == null || d.isDisposed())
            return;
        d.syncExec(new Runnable() {
            public void run() {
                if (browser != null && !browser.isDisposed())
                    browser.dispose();
                if (shell != null && !shell.isDisposed())
                    shell.dispose();
            }
        });
        // Cleared only after the SWT side has disposed them.
        browser = null;
        shell = null;
        synchronized (WillBrowserCanvas.class) {
            // Only the display this canvas used is disposed; a display started since then by
            // another connect stays.
            if (connected <= 0 && d == display) {
                // Disposal runs on the SWT thread after the work already queued; it ends the
                // dispatch loop there, and the thread goes back to waiting for the next request.
                d.asyncExec(new Runnable() {
                    public void run() {
                        d.dispose();
                    }
                });
                // Cleared at once, so the next connect starts a new display on the same thread.
                display = null;
            }
        }
        // Waits at most 100 × 50 ms = 5 s for the SWT thread to dispose the display, stopping
        // early once it has or once another connect has set a new display.
        for (int i = 0; i < 100 && display == null && !d.isDisposed(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * The embedded shell lives in this canvas' native window, so it goes before the window does.
     */
    @Override
    public void removeNotify() {
        // Must come before super.removeNotify, while the native window still exists.
        disconnect();
        super.removeNotify();
    }

    public Browser getBrowser() {
        return browser;
    }
}
