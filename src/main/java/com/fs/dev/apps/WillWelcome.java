package com.fs.dev.apps;

import com.fs.dev.base.WillConcrete;
import com.fs.dev.resource.Default;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.PartialGradientLineBorder;
import com.jidesoft.swing.PartialSide;
import com.jidesoft.swing.TitledSeparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 *
 * 欢迎界面。<br><br>
 * 该类用于生成欢迎界面。
 * <p>
 */
public class WillWelcome extends WillConcrete  {

    public WillWelcome() {
        // Passes four fixed strings to the WillConcrete constructor.
        super("WELCOME","Welcome","v4.00","Start");
    }

    public static void main(String[] args) {
        startApplication(args,new WillWelcome());
    }

    @Override
    public boolean disabledLaunchValidate() {
        return true;
    }

    @Override
    public Container getApplicationPanel() {
        ImageIcon imageIcon = JideIconsFactory.getImageIcon("/icons/freewill_48.png");
        // The title joins two resource strings with " v": a title T and version V give "T vV".
        String vtitle = Default.getString("WELCOME_TITLE")+" v"+Default.getString("APPLICATION_VERSION");

        //整体界面
        JPanel panel=new JPanel();
        panel.setLayout(new JideBoxLayout(panel,JideBoxLayout.Y_AXIS,10));

        //标题
        BannerPanel headerPanel2 = new BannerPanel(vtitle,Default.getString("WELCOME_DETAILS"), imageIcon);
        headerPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        headerPanel2.setTitleIconLocation(SwingConstants.LEADING);
        // The gradient runs from white to a dark gold. The false argument selects the direction
        // variant of JIDE's gradient paint.
        headerPanel2.setGradientPaint(Color.WHITE,new Color(183,138,4),false);
        panel.add(headerPanel2,JideBoxLayout.FIX);

        //分隔符
        TitledSeparator ts = new TitledSeparator(new JLabel(""),new PartialGradientLineBorder(new Color[]{Color.YELLOW,Color.BLACK},2,PartialSide.SOUTH),SwingConstants.LEFT);
        panel.add(ts,JideBoxLayout.FIX);

        //版权信息
        JPanel copanel = new JPanel(new BorderLayout(15,15));
        final JLabel label= new JLabel(Default.getString("COPY_RIGHT"));
        label.setForeground(new Color(0,0,128));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        copanel.add(label,BorderLayout.SOUTH);
        panel.add(copanel,JideBoxLayout.FLEXIBLE);
        // A fixed 5-pixel strut keeps the label off the bottom edge.
        panel.add(Box.createVerticalStrut(5), JideBoxLayout.FIX);

        return panel;
    }
}
