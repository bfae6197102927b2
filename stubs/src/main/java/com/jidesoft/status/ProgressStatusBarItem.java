/*
 * Stand-in for JIDE's com.jidesoft.status.ProgressStatusBarItem, which no registry serves.
 * One slot showing either a status text or a progress bar (0-100) with a cancel button.
 * Its default name is "Status".
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends StatusBarItem {
    private static final long serialVersionUID = 1L;
    private static final String STATUS = "status";
    private static final String PROGRESS = "progress";

    /** Called when the user presses the cancel button next to the progress bar. */
    public interface CancelCallback {
        void cancelPerformed();
    }

    private final CardLayout _cards = new CardLayout();
    private final JPanel _slot = new JPanel(_cards);
    private final JLabel _status = new JLabel(" ");
    private final JProgressBar _progress = new JProgressBar(0, 100);
    private final JButton _cancel = new JButton("x");
    private CancelCallback _cancelCallback;

    public ProgressStatusBarItem() {
        super("Status");
        _slot.setOpaque(false);
        _progress.setStringPainted(true);
        _cancel.setMargin(new java.awt.Insets(0, 2, 0, 2));
        _cancel.setFocusable(false);
        _cancel.setToolTipText("Cancel");
        _cancel.setVisible(false);
        _cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (_cancelCallback != null)
                    _cancelCallback.cancelPerformed();
            }
        });
        JPanel progressPanel = new JPanel(new BorderLayout(2, 0));
        progressPanel.setOpaque(false);
        progressPanel.add(_progress, BorderLayout.CENTER);
        progressPanel.add(_cancel, BorderLayout.EAST);
        _slot.add(_status, STATUS);
        _slot.add(progressPanel, PROGRESS);
        add(_slot);
    }

    public void setCancelCallback(CancelCallback callback) {
        _cancelCallback = callback;
        _cancel.setVisible(callback != null);
    }

    public void setStatus(String status) {
        _status.setText(status);
        _status.setToolTipText(status);
    }

    /** Shows the progress bar with text on it. */
    public void setProgressStatus(String text) {
        _progress.setString(text);
        showProgress();
    }

    public void setProgress(int progress) {
        _progress.setValue(progress);
    }

    public void showStatus() {
        _cards.show(_slot, STATUS);
    }

    public void showProgress() {
        _cards.show(_slot, PROGRESS);
    }
}
