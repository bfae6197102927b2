/*
 * Swing demo that loads a bundled picture into an ImageTransform component and shows it in a
 * scrollable frame with a right-aligned toolbar. Each toolbar button calls one transform method on
 * that component. The zoom and restore buttons also set the component's matching action state.
 * main sizes the frame to at least 1000x800 but under the screen size, then enlarges it by the
 * frame insets before showing it.
 */
package com.fs.dev.grp;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class TestImageTransform {
	public static Image getImageIcon(Class<?> clazz, String strIcon) {
		// getResource yields null when the path is not found on the class path.
		URL fileIcon = clazz.getResource(strIcon);
		return Toolkit.getDefaultToolkit().createImage(fileIcon);
	}

	protected static JToolBar createToolBar(final ImageTransform aform) {
		JToolBar bar = new JToolBar("Preview");

		// Zoom buttons set the action state after zooming, and Restore switches back to
		// CROP_STATE.
		AbstractAction actZoomIn = new AbstractAction("Zoom In") {

			public void actionPerformed(ActionEvent ae) {
				aform.zoomIn();

				aform.setAction(ImageTransform.ZOOM_IN_STATE);
			}
		};

		JButton button_zoomin = new JButton(actZoomIn);
		button_zoomin.setToolTipText("Zoom In");

		AbstractAction actZoomOut = new AbstractAction("Zoom Out") {

			public void actionPerformed(ActionEvent ae) {
				aform.zoomOut();
				aform.setAction(ImageTransform.ZOOM_OUT_STATE);
			}
		};
		JButton button_zoomout = new JButton(actZoomOut);
		button_zoomout.setToolTipText("Zoom Out");
		
		
		AbstractAction actRotateLeft = new AbstractAction("Rotate Left") {

			public void actionPerformed(ActionEvent ae) {
				// A left turn is requested as 270 degrees and a right turn as 90.
				aform.rotate(270);
			}
		};
		JButton button_rotate_left = new JButton(actRotateLeft);
		button_rotate_left.setToolTipText("Rotate Left");

		AbstractAction actRotateRight = new AbstractAction("Rotate Right") {

			public void actionPerformed(ActionEvent ae) {
				aform.rotate(90);
			}
		};
		JButton button_rotate_right = new JButton(actRotateRight);
		button_rotate_right.setToolTipText("Rotate Right");
		
		
		AbstractAction actRestore = new AbstractAction("Restore") {
			public void actionPerformed(ActionEvent ae) {
				aform.restore();
				aform.setAction(ImageTransform.CROP_STATE);
			}
		};
		JButton button_restore = new JButton(actRestore);
		button_restore.setToolTipText("Restore");
		
		// Buttons are packed right-aligned with 3-pixel gaps.
		bar.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		bar.add(button_zoomin);
		bar.add(button_zoomout);
		bar.add(button_rotate_left);
		bar.add(button_rotate_right);
		bar.add(button_restore);
		return bar;
	}

	public static void main(String[] args) {
		Image image = getImageIcon(TestImageTransform.class, "/images/html5-cheat-sheet.png");
		final ImageTransform aform = new ImageTransform();
		aform.setImage(image);
		aform.setClip(false);
		aform.setCrop(true);

		final JFrame frame = new JFrame("Image Viewer");

		// The toolbar and the scroll pane use the AWT BorderLayout, not the SWT one in this
		// package.
		frame.add(createToolBar(aform), java.awt.BorderLayout.NORTH);

		JScrollPane scroll = new JScrollPane(aform);
		frame.add(scroll, java.awt.BorderLayout.CENTER);

		Dimension dim = aform.getSize();
		// Worked example: a 600x400 component grows to 1000x800. On a 1280x720 screen, the height
		// 800 is not below 720, so it drops to 620.
		if (dim.width < 1000) {
			dim.width = 1000;
		}
		if (dim.height < 800) {
			dim.height = 800;
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dim.width >= screenSize.width) {
			dim.width = screenSize.width - 100;
		}
		if (dim.height >= screenSize.height) {
			dim.height = screenSize.height - 100;
		}
		frame.setSize(dim);

		frame.addWindowListener(new WindowAdapter() {
			// Hiding and then disposing releases the frame's native resources when the user closes
			// it.
			public void windowClosing(WindowEvent we) {
				frame.setVisible(false);
				frame.dispose();
			}
			
			// Focus goes to the image component once the window first appears, so it receives
			// keyboard input without a click.
			public void windowOpened(WindowEvent we) {
				aform.requestFocus();
			}
		});

		// Insets are added so the content area, not the outer frame, gets the computed size;
		// insets are non-zero only once the frame has a native peer, which addNotify makes.
		frame.addNotify();
		Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top
				+ insets.bottom);
		frame.setVisible(true);
		frame.toFront();
	}
}
