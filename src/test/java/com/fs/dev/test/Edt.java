package com.fs.dev.test;

import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/** Runs a call on the Swing event thread and hands back its result or its failure. */
public final class Edt {

	private Edt() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T call(Callable<T> call) throws Exception {
		// On the event thread the call runs directly, since invokeAndWait throws when called from
		// there.
		if (SwingUtilities.isEventDispatchThread()) return call.call();
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Exception) throw (Exception) result[1];
		if (result[1] instanceof Error) throw (Error) result[1];
		return (T) result[0];
	}
}
