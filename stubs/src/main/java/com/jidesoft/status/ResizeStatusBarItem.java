/*
 * Stand-in for JIDE's com.jidesoft.status.ResizeStatusBarItem, which no registry serves.
 * A resize grip: paints dots and resizes its window when dragged.
 */
package com.jidesoft.status;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class ResizeStatusBarItem extends StatusBarItem {
    private static final long serialVersionUID = 1L;

    private Point _start;
    private Dimension _startSize;

    public ResizeStatusBarItem() {
        super("Resize");
        setBorder(BorderFactory.createEmptyBorder());
        setPreferredSize(new Dimension(14, 14));
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter drag = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Window w = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                _start = e.getLocationOnScreen();
                _startSize = w == null ? null : w.getSize();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Window w = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                if (w == null || _startSize == null)
                    return;
                Point p = e.getLocationOnScreen();
                w.setSize(Math.max(100, _startSize.width + p.x - _start.x), Math.max(100, _startSize.height + p.y - _start.y));
                w.validate();
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth(), h = getHeight();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j <= i; j++) {
                int x = w - 4 - 4 * j, y = h - 4 - 4 * (i - j);
                g.setColor(getBackground().brighter());
                g.fillRect(x + 1, y + 1, 2, 2);
                g.setColor(getBackground().darker());
                g.fillRect(x, y, 2, 2);
            }
    }
}
