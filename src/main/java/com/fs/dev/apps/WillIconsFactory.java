package com.fs.dev.apps;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

/**
 * Icons of the main window, read from absolute classpath paths such as "/imgs/tree.png". A
 * missing resource gives null, which every caller tolerates.
 */
public class WillIconsFactory {

    private WillIconsFactory() {
    }

    public static ImageIcon getImageIcon(String path) {
        // A missing resource gives null here, before IconsFactory is asked.
        if (path == null || WillIconsFactory.class.getResource(path) == null)
            return null;
        return IconsFactory.getImageIcon(WillIconsFactory.class, path);
    }
}
