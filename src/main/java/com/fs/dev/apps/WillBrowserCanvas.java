package com.fs.dev.apps;

import java.awt.Canvas;
import java.util.concurrent.CountDownLatch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An AWT canvas hosting an SWT browser. connect() must be called once the canvas is shown; it
 * starts a thread that owns the SWT display and runs its event loop, and returns only when the
 * shell and browser exist, so getBrowser() can be used right after it.
 */
public class WillBrowserCanvas extends Canvas {

    private Display display;
    private Shell shell;
    private Browser browser;

    /**
     * Creates the SWT display thread, the embedded shell and the browser, and waits for them.
     * A failure on the SWT thread is rethrown here.
     */
    public void connect() {
        if (browser != null && !browser.isDisposed())
            return;
        final CountDownLatch ready = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        final Display[] d = new Display[1];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    display = d[0] = new Display();
                    shell = SWT_AWT.new_Shell(display, WillBrowserCanvas.this);
                    shell.setLayout(new FillLayout());
                    browser = new Browser(shell, SWT.NONE);
                    shell.setSize(getWidth(), getHeight());
                    shell.layout();
                } catch (Throwable t) {
                    failure[0] = t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
                } finally {
                    ready.countDown();
                }
                if (failure[0] != null)
                    return;
                while (!d[0].isDisposed()) {
                    if (!d[0].readAndDispatch())
                        d[0].sleep();
                }
            }
        }, "WillBrowserCanvas");
        thread.setDaemon(true);
        thread.start();
        try {
            ready.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null)
            throw failure[0];
    }

    /**
     * Disposes the browser, the shell and the display, which ends the SWT thread.
     */
    public void disconnect() {
        final Display d = display;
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
        d.asyncExec(new Runnable() {
            public void run() {
                d.dispose();
            }
        });
        browser = null;
        shell = null;
        display = null;
    }

    public Browser getBrowser() {
        return browser;
    }
}
