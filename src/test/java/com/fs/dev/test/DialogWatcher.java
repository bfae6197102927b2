package com.fs.dev.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a job opens, so that tests never wait on one: an option pane gets the
 * given answer and its message is recorded; a file chooser gets the given files and is approved;
 * any other modal dialog with a button named "OKButton" (the split dialog) is confirmed.
 */
public class DialogWatcher implements AutoCloseable {

	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private volatile int answer;
	private volatile File[] files;
	private volatile boolean running = true;

	public DialogWatcher(int answer, File... files) {
		this.answer = answer;
		this.files = files;
		Thread thread = new Thread(this::watch, "dialog-watcher");
		thread.setDaemon(true);
		thread.start();
	}

	public void answer(int answer, File... files) {
		this.answer = answer;
		this.files = files;
	}

	/** Waits until a message containing the text was recorded, at most the given milliseconds. */
	public boolean awaitMessage(String text, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (String message : messages) {
				if (message.contains(text)) return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private void watch() {
		while (running) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(this::answerShowing);
			} catch (Exception ignored) {
			}
		}
	}

	private void answerShowing() {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof Dialog) || !window.isShowing() || !((Dialog) window).isModal()) continue;
			JOptionPane pane = find(window, JOptionPane.class);
			JFileChooser chooser = find(window, JFileChooser.class);
			AbstractButton ok = named(window, "OKButton");
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(Integer.valueOf(answer));
				window.setVisible(false);
			} else if (chooser != null && files != null && files.length > 0) {
				if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
				else chooser.setSelectedFile(files[0]);
				chooser.approveSelection();
			} else if (ok != null) {
				ok.doClick();
			}
		}
	}

	/** The button of that name, e.g. the OK of the split dialog. */
	private static AbstractButton named(Component component, String name) {
		if (component instanceof AbstractButton && name.equals(component.getName())) return (AbstractButton) component;
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				AbstractButton found = named(child, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) return (T) component;
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Override
	public void close() {
		running = false;
	}
}
