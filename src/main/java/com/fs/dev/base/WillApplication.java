/*
 * Contract for a hosted application: it supplies its panel, menu bar, layout, title and identity
 * (product, app id, version), with init and dispose for its lifecycle.
 */
package com.fs.dev.base;

import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JMenuBar;

public interface WillApplication extends WillProducts {

    /**
     * The values 1, 2 and 4 are distinct bits, so they can be OR-ed together; NEW with UPDATED
     * gives 5.
     */
    int ATTRIBUTE_NONE = 0;
    int ATTRIBUTE_NEW = 1; //新加入
    int ATTRIBUTE_BETA = 2;
    int ATTRIBUTE_UPDATED = 4;

    public Container getApplicationPanel();

    void dispose();

    /**
     * @return the url
     */
    public String getUrl();

    /**
     * @return the parent
     */
    public Container getParent();

    /**
     * Title
     */
    public String getTitle();

    boolean disabledLaunchValidate();

    void init();

    String getProduct();

    String getAppid();

    public String getVersion();

    public int getAttributes();

    public LayoutManager getLayout();

    public JMenuBar getMenuBar();

    public void showStatus(String string);
}
