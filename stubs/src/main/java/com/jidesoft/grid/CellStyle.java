// Stand-in for the JIDE grid class CellStyle: font, font style and colours for a table cell.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;

public class CellStyle {
    private Font font;
    private int fontStyle = -1;
    private Color background;
    private Color foreground;

    public CellStyle() {
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** A Font style (PLAIN, BOLD, ITALIC) applied to the table font; -1 when unset. */
    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }
}
