package com.fs.dev.scan;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import com.fs.dev.grp.ImageTransform;

/**
 * Shows a scanned image in its own window. The image is loaded before the constructor returns,
 * and the window is excluded from application-modal dialogs, so it stays usable while the modal
 * Scanner dialog is open.
 */
public class ScanViewer extends JFrame {

	/**
	 * The constructor also shows the window, so callers only pass the image.
	 */
	public ScanViewer(Image image) {
		super("Scan Preview");
		final ImageTransform aform = new ImageTransform();
		// setImage waits for the image with a MediaTracker
		aform.setImage(image);
		// clipping is off on a preview; dragging zooms in the selected zoom mode
		aform.setClip(false);
		aform.setCrop(true);

		JToolBar bar = new JToolBar("Preview");
		bar.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		// Each zoom button zooms once, then leaves that zoom mode set, so later drags zoom the
		// same way.
		addButton(bar, "Zoom In", e -> {
			aform.zoomIn();
			aform.setAction(ImageTransform.ZOOM_IN_STATE);
		});
		addButton(bar, "Zoom Out", e -> {
			aform.zoomOut();
			aform.setAction(ImageTransform.ZOOM_OUT_STATE);
		});
		// Left is 270 degrees in rotate's direction, where 90 turns right.
		addButton(bar, "Rotate Left", e -> aform.rotate(270));
		addButton(bar, "Rotate Right", e -> aform.rotate(90));
		// Restore also puts dragging back into crop mode.
		addButton(bar, "Restore", e -> {
			aform.restore();
			aform.setAction(ImageTransform.CROP_STATE);
		});
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(aform), BorderLayout.CENTER);

		// at least 1000x800, but 100 pixels short of the screen on each axis
		Dimension dim = aform.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// A 600x400 image on a 1920x1080 screen gives 1000x800, and a 3000x2000 one gives
		// 1820x980. On a screen under 1100 pixels wide the screen limit beats the 1000 minimum.
		dim.width = Math.min(Math.max(dim.width, 1000), screen.width - 100);
		dim.height = Math.min(Math.max(dim.height, 800), screen.height - 100);
		setSize(dim);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setVisible(true);
	}

	private static void addButton(JToolBar bar, String name, ActionListener action) {
		JButton button = new JButton(name);
		button.setToolTipText(name);
		button.addActionListener(action);
		bar.add(button);
	}
}
