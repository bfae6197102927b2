/*
 * Acts as both renderer and editor for a table cell, drawing one shared panel with a label in the
 * centre and a small trash-icon button on the right. The label, button and panel are built lazily
 * once and reused for every cell. Each call repaints their background in the table's colour and
 * ignores value, selection, row and column, so every cell shows the constructor's text. Clicking
 * the button only prints the event, and getCellEditorValue returns null.
 */
package scce.scce035;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PageHeaderCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private JPanel panel = null;
    private JideButton _deletebutton ;
    JideButton getDeleteButton() {
    	if (_deletebutton==null) {
    		_deletebutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/trash_16x16.png"));
    		_deletebutton.setName("deletebutton");
    		_deletebutton.setHorizontalAlignment(SwingConstants.LEADING);
    		_deletebutton.setPreferredSize(new Dimension(20,20));
    		_deletebutton.setToolTipText("Clear");
    		_deletebutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("clear action : "+e);
				}
			});
    	}
    	return _deletebutton;
    }

     private JLabel label = null;
	/**
	 * The text is set only here. With the alignment constructor the label stays empty.
	 */
	public PageHeaderCellRenderer(String text) {
		super();
		getLabel().setText(text);
		getLabel().setHorizontalTextPosition(SwingConstants.RIGHT);
	}
	public PageHeaderCellRenderer(int alignment) {
		this.getLabel().setHorizontalAlignment(alignment);
	}
	private JLabel getLabel() {
		if (label==null) {
			label =new JLabel();
			label.setFocusable(false);
			label.setOpaque(true);
		}
		return label;
	}
    private JPanel getPanel() {
    	if (panel== null) {
    		panel = new JPanel(new BorderLayout());
    		panel.add(getLabel(),BorderLayout.CENTER);
    		panel.add(getDeleteButton(),BorderLayout.EAST);
    	}
    	return panel;
    }
	public Object getCellEditorValue() {
		return null;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// This returns the same component the renderer uses, so editing looks identical to
		// rendering.
		JPanel panel = getPanel();
		JLabel label = getLabel();
		label.setBackground(table.getBackground());
		panel.setBackground(table.getBackground());
		return panel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JPanel panel = getPanel();
		JLabel label = getLabel();
		label.setBackground(table.getBackground());
		panel.setBackground(table.getBackground());
		return panel;
	}
}
