/*
 * Stand-in for JIDE's com.jidesoft.status.MemoryStatusBarItem, which no registry serves.
 * Shows used / total heap, refreshed every second while shown; a click runs the garbage collector.
 */
package com.jidesoft.status;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatusBarItem extends StatusBarItem {
    private static final long serialVersionUID = 1L;

    private final JProgressBar _bar = new JProgressBar();
    private final Timer _timer = new Timer(1000, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            updateMemory();
        }
    });

    public MemoryStatusBarItem() {
        super("Memory");
        _bar.setStringPainted(true);
        _bar.setToolTipText("Click to run the garbage collector");
        _bar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.gc();
                updateMemory();
            }
        });
        add(_bar);
        updateMemory();
    }

    private void updateMemory() {
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory() / (1024 * 1024);
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        _bar.setMaximum((int) Math.max(total, 1));
        _bar.setValue((int) used);
        _bar.setString(used + "M / " + total + "M");
    }

    @Override
    public void addNotify() {
        super.addNotify();
        _timer.start();
    }

    @Override
    public void removeNotify() {
        _timer.stop();
        super.removeNotify();
    }
}
