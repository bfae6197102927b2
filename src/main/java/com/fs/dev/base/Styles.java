package com.fs.dev.base;

import java.awt.Color;

/**
 * Shared background colours of alternating table rows.
 */
public interface Styles {

    public final static Color BACKGROUND1 = new Color(253, 253, 244);
    public final static Color BACKGROUND2 = new Color(255, 255, 255);
}
