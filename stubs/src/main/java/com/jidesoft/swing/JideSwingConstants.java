/*
 * Stand-in for JIDE's com.jidesoft.swing.JideSwingConstants, which jide-oss does not ship.
 * The code only reads LEFT, inherited from SwingConstants.
 */
package com.jidesoft.swing;

import javax.swing.SwingConstants;

public interface JideSwingConstants extends SwingConstants {
}
