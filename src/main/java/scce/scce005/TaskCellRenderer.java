/*
 * Acts as both the table cell renderer and the cell editor for a TaskImage value. It shows the
 * document name in a styled label above a scrolling strip of preview images. In editing mode it
 * also adds a column of print, remove, move-up and move-down buttons. Every component is built
 * lazily by its getter and cached in a field, so each call to the two get...Component methods
 * restyles and refills the same panel. The editing flag therefore has to be set before the first
 * getPanel call. Button clicks and double clicks on a preview are sent as TaskEvent objects to the
 * one TaskListener, when there is one.
 */
package scce.scce005;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.TableStyleProvider;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TaskCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	/**
	 * Chooses the layout, but only at the moment getPanel first builds the panel; changes made
	 * after that have no effect on it.
	 */
	private boolean editing = false;
	private JPanel panel = null;
	private JPanel imgpanel = null;
	private StyledLabel label = null;
	/**
	 * Both layouts share this one list, and it is passed inside every button event. Through it the
	 * listener can read the current selection and the TaskImage set by the most recent
	 * get...Component call.
	 */
	private TaskImagePreviewList imagelist = null;
	private JideButton printbutton = null;
	private JideButton returnbutton = null;
	private JideButton moveupbutton = null;
	private JideButton movedownbutton = null;
	private JScrollPane imgpane = null;
	private JPanel btnpanel = null;	
	/**
	 * May be null; in that case the buttons and double clicks do nothing.
	 */
	private TaskListener listener = null;
	
	/**
	 * Calling getLabel here creates the cached label straight away, so the alignment is set on the
	 * same instance that every later getter returns.
	 */
	public TaskCellRenderer(int alignment) {
		getLabel().setHorizontalAlignment(alignment);
	}
	public TaskCellRenderer(int alignment, boolean editing) {
		getLabel().setHorizontalAlignment(alignment);
		this.editing = editing;
	}
	public TaskCellRenderer(int alignment, boolean editing, TaskListener listener) {
		getLabel().setHorizontalAlignment(alignment);
		this.editing = editing;
		this.listener = listener;
	}
	public TaskCellRenderer(int alignment, TaskListener listener) {
		getLabel().setHorizontalAlignment(alignment);
		this.listener = listener;
	}		
	
	/**
	 * Builds a new model on each call, holding the icons in list order; for example three icons
	 * give a model of size 3. A null list gives an empty model.
	 */
	DefaultListModel createImageList(List<TaskPreviewImageIcon> icons) {
		DefaultListModel list = new DefaultListModel();
		if (icons != null) {
			for (TaskPreviewImageIcon ic : icons) {
				list.addElement(ic);
			}
			return list;
		}
		return list;
	}
	/**
	 * The pane starts with an empty model, because each render or edit call replaces the model
	 * with one for its own row.
	 */
	Component getImageViewPane() {
		if (imgpane == null) {
			ImagePreviewList imagelist = getImagePreviewList();
			imagelist.setModel(createImageList(null));
			imgpane = new JScrollPane(imagelist);
			imgpane.setAutoscrolls(true);
			imgpane.setBorder(BorderFactory.createEmptyBorder());
		}
		return imgpane;
	}
	
	/**
	 * Like the other three buttons, this one sends the preview list rather than an index, so the
	 * listener reads the selection from the list itself.
	 */
	JideButton getMoveDownButton() {
		if (movedownbutton == null) {
			movedownbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/arrow_down_16x16.png")); //$NON-NLS-1$ 
			movedownbutton.setName("movedownbutton"); //$NON-NLS-1$
			movedownbutton.setHorizontalAlignment(SwingConstants.LEADING);
			movedownbutton.setPreferredSize(new Dimension(25, 20));
			movedownbutton.setToolTipText("Move Down");
			movedownbutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (listener != null) {
						listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
								TaskEvent.TASK_MOVE_DOWN, TaskEvent.COMMAND_MOVE_DOWN, getImagePreviewList()));
					}
				}				
			});
		}
		return movedownbutton;
	}
	
	JideButton getMoveUpButton() {
		if (moveupbutton == null) {
			moveupbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/arrow_up_16x16.png")); //$NON-NLS-1$
			moveupbutton.setName("moveupbutton"); //$NON-NLS-1$
			moveupbutton.setHorizontalAlignment(SwingConstants.LEADING);
			moveupbutton.setPreferredSize(new Dimension(25, 20));
			moveupbutton.setToolTipText("Move Up");
			moveupbutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (listener != null) {
						listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
								TaskEvent.TASK_MOVE_UP, TaskEvent.COMMAND_MOVE_UP, getImagePreviewList()));
					}
				}				
			});
		}
		return moveupbutton;
	}
	
	/**
	 * The print event carries the preview list, so the listener acts on whatever images are
	 * selected in it.
	 */
	JideButton getPrintButton() {
		if (printbutton == null) {
			printbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/print_16x16.png")); //$NON-NLS-1$ 
			printbutton.setName("printbutton"); //$NON-NLS-1$
			printbutton.setHorizontalAlignment(SwingConstants.LEADING);
			printbutton.setPreferredSize(new Dimension(25, 20));
			printbutton.setToolTipText("Print Selected");
			printbutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (listener != null) {
						listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
								TaskEvent.TASK_PRINT, TaskEvent.COMMAND_PRINT, getImagePreviewList()));
					}
				}				
			});
		}
		return printbutton;
	}

	/**
	 * Uses the undo icon but reports TASK_RETURN, with the preview list attached.
	 */
	JideButton getReturnButton() {
		if (returnbutton == null) {
			returnbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/undo_16x16.png")); //$NON-NLS-1$ 
			returnbutton.setName("returnbutton"); //$NON-NLS-1$
			returnbutton.setHorizontalAlignment(SwingConstants.LEADING);
			returnbutton.setPreferredSize(new Dimension(25, 20));
			returnbutton.setToolTipText("Remove Selected");
			returnbutton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (listener != null) {
						listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
								TaskEvent.TASK_RETURN, TaskEvent.COMMAND_RETURN, getImagePreviewList()));
					}
				}				
			});
		}
		return returnbutton;
	}
	
	/**
	 * The panel is 35 wide, so the centred FlowLayout with zero gaps wraps each item onto its own
	 * row. The 30x5 blank label pads the top, and the four 25x20 buttons follow, giving 5 + 4 × 20
	 * = 85 of the 105 height.
	 */
	private JPanel getButtonPanel() {
		if (btnpanel == null) {
			JLabel label = new JLabel();
			label.setPreferredSize(new Dimension(30, 5));
			btnpanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			btnpanel.setPreferredSize(new Dimension(35, 105));
			btnpanel.add(label);
			btnpanel.add(getPrintButton());
			btnpanel.add(getReturnButton());
			btnpanel.add(getMoveUpButton());
			btnpanel.add(getMoveDownButton());
		}
		return btnpanel;
	}
	
	/**
	 * Used only in the editing layout: it groups the label and the image pane so the button panel
	 * can sit to the east of both.
	 */
	private JPanel getImagePanel() {
		if (imgpanel == null) {
			imgpanel = new JPanel(new BorderLayout());
			imgpanel.add(getLabel(), BorderLayout.NORTH);
			imgpanel.add(getImageViewPane(), BorderLayout.CENTER);
		}
		return imgpanel;
	}
		
	/**
	 * On a double click the event carries the list's selected index and value, which are -1 and
	 * null when nothing is selected. Any other click count is ignored. Dragging images out goes
	 * through TaskImageTransferHandler.
	 */
	private TaskImagePreviewList getImagePreviewList() {
		if (imagelist == null) {
			imagelist = new TaskImagePreviewList();
			imagelist.setName("taskcellpreviewlist"); //$NON-NLS-1$
			imagelist.setShowDetails(0);
			imagelist.setCellDimension(new Dimension(50,50));
			imagelist.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						if (listener != null) {
							listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
									TaskEvent.TASK_SELECTED, TaskEvent.COMMAND_SELECTED, imagelist.getSelectedIndex(), (TaskPreviewImageIcon)imagelist.getSelectedValue()));
						}
					}
				}				
			});
			imagelist.setDragEnabled(true);
			imagelist.setTransferHandler(new TaskImageTransferHandler());
		}
		return imagelist;
	}
	
	/**
	 * The label requests a 400x25 size, is not focusable, and shows a hand cursor over it.
	 */
	private StyledLabel getLabel() {
		if (label == null) {
			label = StyledLabelBuilder.createStyledLabel("");
			label.setFocusable(false);
			label.setRequestFocusEnabled(false);
			label.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			label.setOpaque(true);
			label.setCursor(new Cursor(Cursor.HAND_CURSOR));
			label.setPreferredSize(new Dimension(400, 25));
		}
		return label;
	}

	
	/**
	 * The non-editing layout puts the label and pane straight into this panel; the editing layout
	 * wraps them in the image panel and adds the buttons.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());			
			if (!isEditing()) {
				panel.add(getLabel(), BorderLayout.NORTH);
				panel.add(getImageViewPane(), BorderLayout.CENTER);
			} else {
				panel.add(getImagePanel(), BorderLayout.CENTER);
				panel.add(getButtonPanel(), BorderLayout.EAST);
			}
		}
		return panel;
	}
	
	/**
	 * Returns null in every case; the buttons report their actions as TaskEvent objects instead.
	 */
	public Object getCellEditorValue() {
		return null;
	}
	
	/**
	 * The editor always paints with the table's selection background, whatever isSelected says.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {		
		JPanel panel = getPanel();
		StyledLabel label = getLabel();
		label.setBackground(table.getSelectionBackground());
		panel.setBackground(table.getSelectionBackground());
		getImagePreviewList().setBackground(table.getSelectionBackground());
		// Only the editing layout has the image panel; building it here would take the label and
		// the image pane out of the other layout's panel.
		if (imgpanel != null) {
			imgpanel.setBackground(table.getSelectionBackground());
		}
		getButtonPanel().setBackground(table.getSelectionBackground());
		
		// The same four buttons are reused for every row, so they are shown again here in case a
		// previous row with no images hid them.
		getPrintButton().setVisible( true );
		getReturnButton().setVisible( true );
		getMoveUpButton().setVisible( true );
		getMoveDownButton().setVisible( true );
		
		// A value that is not a TaskImage shows its toString, or an empty label for null. A
		// TaskImage instead shows its docname and replaces the list's TaskImage and model.
		label.setText(value == null ? "" : value.toString());
		if (value instanceof TaskImage) {
			TaskImage ti = (TaskImage)value;
			label.setText(ti.getDocname() == null ? "" : ti.getDocname());
			getImagePreviewList().setTaskImage(ti);
			getImagePreviewList().setModel(createImageList(ti.getImages()));
			
			// no images, nothing to act on
			if (ti.getImages().size() <= 0) {
				getPrintButton().setVisible( false );
				getReturnButton().setVisible( false );
				getMoveUpButton().setVisible( false );
				getMoveDownButton().setVisible( false );
			}
		}
		
		return panel;
	}
	
	/**
	 * The table must be a JIDE CellStyleTable, or the cast throws ClassCastException. Font and
	 * colours come from the style provider for this cell, and selection then overrides the
	 * backgrounds.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {		
		JPanel panel = getPanel();
		StyledLabel label = getLabel();
		
		CellStyleTable ttable = (CellStyleTable)table;
		TableStyleProvider provider = ttable.getTableStyleProvider();
		CellStyle cell = provider.getCellStyleAt(table, row, column);
				
		// A null style leaves the label's font and colours as they are.
		if (cell != null) {
			label.setFont(cell.getFont());
			label.setBackground(cell.getBackground());
			label.setForeground(cell.getForeground());
			getImagePreviewList().setBackground(cell.getBackground());
		}
		
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
			panel.setBackground(table.getSelectionBackground());
			getImagePreviewList().setBackground(table.getSelectionBackground());
		}
		
		label.setText(value == null ? "" : value.toString());
		if (value instanceof TaskImage) {
			TaskImage ti = (TaskImage)value;
			label.setText(ti.getDocname() == null ? "" : ti.getDocname());
			getImagePreviewList().setTaskImage(ti);
			getImagePreviewList().setModel(createImageList(ti.getImages()));
		}
		return panel;
	}

	public boolean isEditing() {
		return editing;
	}

	/**
	 * Affects the layout only if called before the panel is first built.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
	}
	
}
