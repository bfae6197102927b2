/*
 * Stand-in for JIDE's com.jidesoft.docking.DockableFrame, which no registry serves.
 * A panel with a title bar (icon, title, hide button) above its content pane; its key names it in
 * the DockingManager.
 */
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DockableFrame extends JPanel {
    private static final long serialVersionUID = 1L;

    private final String _key;
    private final Icon _frameIcon;
    private final DockContext _context = new DockContext();
    private final JLabel _titleLabel;
    private final JPanel _contentPane = new JPanel(new BorderLayout());
    private Component _defaultFocusComponent;
    DockingManager _dockingManager;

    public DockableFrame(String key, Icon icon) {
        super(new BorderLayout());
        _key = key;
        _frameIcon = icon;
        _titleLabel = new JLabel(key, icon, JLabel.LEADING);
        JButton hide = new JButton("\u00d7");
        hide.setToolTipText("Hide");
        hide.setFocusable(false);
        hide.setBorderPainted(false);
        hide.setContentAreaFilled(false);
        hide.setMargin(new java.awt.Insets(0, 2, 0, 2));
        hide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (_dockingManager != null)
                    _dockingManager.hideFrame(_key);
            }
        });
        JPanel titleBar = new JPanel(new BorderLayout());
        titleBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("controlShadow")),
                BorderFactory.createEmptyBorder(2, 4, 2, 2)));
        titleBar.add(_titleLabel, BorderLayout.CENTER);
        titleBar.add(hide, BorderLayout.EAST);
        add(titleBar, BorderLayout.NORTH);
        add(_contentPane, BorderLayout.CENTER);
    }

    public String getKey() {
        return _key;
    }

    public String getTitle() {
        return _titleLabel.getText();
    }

    public void setTitle(String title) {
        _titleLabel.setText(title);
    }

    public Icon getFrameIcon() {
        return _frameIcon;
    }

    public DockContext getContext() {
        return _context;
    }

    public Component getDefaultFocusComponent() {
        return _defaultFocusComponent;
    }

    public void setDefaultFocusComponent(Component component) {
        _defaultFocusComponent = component;
    }

    public Container getContentPane() {
        return _contentPane;
    }

    /** The manager the frame was added to, or null. */
    public DockingManager getDockingManager() {
        return _dockingManager;
    }
}
