// Stand-in for the JIDE combobox class DateExComboBox: a date field with a popup date picker
// (spinner plus OK, Today and None). getSelectedItem() is a Calendar, or null when empty.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateExComboBox extends AbstractComboBox {
    private final DefaultDateModel dateModel;
    private DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private boolean showTodayButton = true;
    private boolean showNoneButton = true;

    public DateExComboBox() {
        this(new DefaultDateModel());
    }

    public DateExComboBox(DefaultDateModel model) {
        super(DROPDOWN);
        dateModel = model;
        initComponent();
    }

    public DefaultDateModel getDateModel() {
        return dateModel;
    }

    public DateFormat getFormat() {
        return format;
    }

    public void setFormat(DateFormat format) {
        Calendar value = (Calendar) getSelectedItem();
        this.format = format;
        setSelectedItem(value);
    }

    public void setShowTodayButton(boolean show) {
        showTodayButton = show;
    }

    public boolean isShowTodayButton() {
        return showTodayButton;
    }

    public void setShowNoneButton(boolean show) {
        showNoneButton = show;
    }

    public boolean isShowNoneButton() {
        return showNoneButton;
    }

    private Calendar toCalendar(Object item) {
        if (item instanceof Calendar) {
            return (Calendar) item;
        }
        Date date = null;
        if (item instanceof Date) {
            date = (Date) item;
        } else if (item != null && item.toString().trim().length() > 0) {
            try {
                date = format.parse(item.toString().trim());
            } catch (ParseException e) {
                return null;
            }
        }
        if (date == null) {
            return null;
        }
        Calendar c = (Calendar) format.getCalendar().clone();
        c.setTime(date);
        return c;
    }

    @Override
    protected String convertElementToString(Object item) {
        Calendar c = toCalendar(item);
        return c == null ? "" : format.format(c.getTime());
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(toCalendar(item));
    }

    /** The date typed or chosen as a Calendar; null when empty or not a date. */
    @Override
    public Object getSelectedItem() {
        return getEditor() == null ? null : toCalendar(getEditor().getItem());
    }

    @Override
    public PopupPanel createPopupComponent() {
        // This stub's picker is a date spinner with buttons, whereas JIDE's DateExComboBox pops up
        // a month calendar.
        final PopupPanel panel = new PopupPanel(new BorderLayout(4, 4));
        Calendar current = (Calendar) getSelectedItem();
        final SpinnerDateModel model = new SpinnerDateModel(current == null ? new Date() : current.getTime(), null, null, Calendar.DAY_OF_MONTH);
        JSpinner spinner = new JSpinner(model);
        if (format instanceof SimpleDateFormat) {
            spinner.setEditor(new JSpinner.DateEditor(spinner, ((SimpleDateFormat) format).toPattern()));
        }
        panel.add(spinner, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        ActionListener choose = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();
                panel.setSelectedObject("None".equals(cmd) ? null : toCalendar("Today".equals(cmd) ? new Date() : model.getDate()));
            }
        };
        for (String name : new String[] { "OK", "Today", "None" }) {
            if (("Today".equals(name) && !showTodayButton) || ("None".equals(name) && !showNoneButton)) {
                continue;
            }
            JButton b = new JButton(name);
            b.addActionListener(choose);
            buttons.add(b);
        }
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
