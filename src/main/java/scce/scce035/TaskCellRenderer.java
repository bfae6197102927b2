/*
 * Supplies one shared set of Swing components that a JIDE CellStyleTable uses both to paint and to
 * edit task-image cells. Each renderer or editor call reuses panels built lazily on first use. It
 * restyles them from the cell style or the selection colour, loads the value's non-deleted preview
 * icons into a TaskImagePreviewList, and returns either the image panel or, when the image's
 * parent has children, a short banner row. The editing flag decides, when the panel is first
 * built, whether it also carries the action buttons. Button clicks and thumbnail double-clicks
 * reach the optional TaskListener as TaskEvents.
 */
package scce.scce035;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.TableStyleProvider;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TaskCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

  /**
   * Read only by getPanel when the panel is first built, so it must be set before the first render
   * or edit call to change the layout.
   */
  private boolean editing=false;

  private JPanel panel = null;

  private JPanel imgpanel= null;

  private TaskImagePreviewList imagelist = null;

  private JideButton printbutton = null;

  private JideButton returnbutton = null;

  private JideButton moveupbutton = null;

  private JideButton movedownbutton = null;

  private JideButton _deletebutton;

  private JScrollPane imgpane = null;

  private JPanel btnpanel = null;

  /**
   * May be null; every button and double-click handler checks it first, so without a listener the
   * controls do nothing.
   */
  private TaskListener listener = null;

  /**
   * Leaves editing false and listener null, giving a display-only cell whose panel holds just the
   * scrolling image list.
   */
  public TaskCellRenderer(int alignment ) {

  }

  public TaskCellRenderer(int alignment,boolean editing) {

    this.editing = editing;

  }

  public TaskCellRenderer(int alignment,boolean editing,TaskListener listener) {

    this.editing = editing;

    this.listener = listener;

  }

  public TaskCellRenderer(int alignment,TaskListener listener ) {

    this.listener = listener;

  }

  /**
   * Builds a fresh model in the original order, skipping null entries and icons flagged as
   * deleted; for example [a, null, b(deleted), c] gives [a, c], and a null list gives an empty
   * model.
   */
  DefaultListModel createImageList(List<TaskPreviewImageIcon> icons) {

    DefaultListModel list = new DefaultListModel();

    if(icons != null){

      for(TaskPreviewImageIcon ic : icons){

        if(ic != null){

          if(!ic.isDeleted()){

            list.addElement(ic);

          }

        }

      }

      return list;

    }


    return list;

  }

  /**
   * Built once and shared: the display panel holds it directly, and the editing panel wraps it in
   * imgpanel. It starts with an empty model so the list has one before any value arrives; each
   * later render or edit replaces that model.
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

  BannerPanel banner;

  /**
   * Created lazily and opaque so the background colours set by the renderer and editor are
   * painted; its subtitle receives the document name.
   */
  BannerPanel getBanner() {

    if (banner == null) {

      banner = new BannerPanel("", "", (ImageIcon) null);

      banner.setOpaque(true);

    }

    return banner;

  }

  JideButton getMoveDownButton() {

    if (movedownbutton == null) {

      movedownbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/arrow_down_16x16.png"));

      movedownbutton.setName("movedownbutton");

      movedownbutton.setHorizontalAlignment(JLabel.LEADING);


      movedownbutton.setPreferredSize(new Dimension(25, 20));

      movedownbutton.setToolTipText("Move Down");

      // The event carries the preview list itself, so the listener can read the current selection
      // and the TaskImage last attached to it.
      movedownbutton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

          if (listener != null) {

            listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
              TaskEvent.TASK_MOVE_DOWN, TaskEvent.COMMAND_MOVE_UP,getImagePreviewList()));

          }

        }
      });

    }

    return movedownbutton;

  }

  /**
   * Built lazily like the other action buttons: a 25x20 icon-only button whose click is forwarded
   * to the listener together with the preview list.
   */
  JideButton getMoveUpButton() {

    if (moveupbutton == null) {

      moveupbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/arrow_up_16x16.png"));

      moveupbutton.setName("moveupbutton");

      moveupbutton.setHorizontalAlignment(JLabel.LEADING);


      moveupbutton.setPreferredSize(new Dimension(25, 20));

      moveupbutton.setToolTipText("Move Up");

      moveupbutton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

          if (listener != null) {

            listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
              TaskEvent.TASK_MOVE_UP, TaskEvent.COMMAND_MOVE_UP,getImagePreviewList()));

          }

        }
      });


    }

    return moveupbutton;

  }

  /**
   * Same pattern as the other action buttons; the editor toggles its visibility along with them.
   */
  JideButton getPrintButton() {

    if (printbutton == null) {

      printbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/print_16x16.png"));

      printbutton.setName("printbutton");

      printbutton.setHorizontalAlignment(JLabel.LEADING);


      printbutton.setPreferredSize(new Dimension(25, 20));

      printbutton.setToolTipText("Print Selected");

      printbutton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

          if (listener != null) {

            listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
              TaskEvent.TASK_PRINT, TaskEvent.COMMAND_PRINT,getImagePreviewList()));

          }

        }
      });

    }

    return printbutton;

  }

  /**
   * Delete action; like the other buttons, it sends the preview list so the listener decides which
   * icons the selection refers to.
   */
  JideButton getDeleteButton() {

    if (_deletebutton == null) {

      _deletebutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/trash_16x16.png"));

      _deletebutton.setName("deletebutton");

      _deletebutton.setHorizontalAlignment(JLabel.LEADING);

      _deletebutton.setPreferredSize(new Dimension(25, 20));

      _deletebutton.setToolTipText("Delete Selected");

      _deletebutton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

          if (listener != null) {

            listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
              TaskEvent.TASK_DELETE, TaskEvent.COMMAND_DELETE,getImagePreviewList()));

          }

        }
      });

    }

    return _deletebutton;

  }

  /**
   * Undo-icon button whose tooltip reads "Remove Selected"; it fires TASK_RETURN with the preview
   * list.
   */
  JideButton getReturnButton() {

    if (returnbutton == null) {

      returnbutton = new JideButton("", JideIconsFactory.getImageIcon("/icons/undo_16x16.png"));

      returnbutton.setName("returnbutton");

      returnbutton.setHorizontalAlignment(JLabel.LEADING);


      returnbutton.setPreferredSize(new Dimension(25, 20));

      returnbutton.setToolTipText("Remove Selected");

      returnbutton.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

          if (listener != null) {

            listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
              TaskEvent.TASK_RETURN, TaskEvent.COMMAND_RETURN,getImagePreviewList()));

          }

        }
      });

    }

    return returnbutton;

  }

  /**
   * The panel is 35 px wide with zero gaps, and EAST placement in BorderLayout gives it that
   * preferred width. The 30x5 spacer and each 25 px button therefore cannot share a row, so they
   * stack vertically: 5 + 4 × 20 = 85 px, within the 105 px height.
   */
  private JPanel getButtonPanel() {

    if (btnpanel == null) {

      JLabel label = new JLabel();

      label.setPreferredSize(new Dimension(30, 5));

      btnpanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

      btnpanel.setPreferredSize(new Dimension(35, 105));

      btnpanel.add(label);

      btnpanel.add(getDeleteButton());

      btnpanel.add(getReturnButton());

      btnpanel.add(getMoveUpButton());

      btnpanel.add(getMoveDownButton());

    }

    return btnpanel;

  }

  /**
   * Wraps the shared scroll pane so the editing layout has a panel whose background the editor can
   * set.
   */
  private JPanel getImagePanel() {

    if (imgpanel == null) {

      imgpanel = new JPanel(new BorderLayout());

      imgpanel.add(getImageViewPane(), BorderLayout.CENTER);

    }

    return imgpanel;

  }

  /**
   * Lazily creates the single thumbnail list used by both modes, with 50x50 cells. Dragging is
   * delegated to TaskImageTransferHandler.
   */
  private TaskImagePreviewList getImagePreviewList() {

    if (imagelist == null) {

      imagelist = new TaskImagePreviewList();

      imagelist.setName("taskcellpreviewlist");

      imagelist.setShowDetails(0);

      imagelist.setCellDimension(new Dimension(50, 50));

      imagelist.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {

          // Only double-clicks fire. The event carries the selected index and icon, which are -1
          // and null when nothing is selected.
          if (e.getClickCount() == 2) {

            if (listener != null) {

              listener.taskPerformed(new TaskEvent(TaskCellRenderer.this,
                TaskEvent.TASK_SELECTED, TaskEvent.COMMAND_SELECTED,
                imagelist.getSelectedIndex(), (TaskPreviewImageIcon) imagelist.getSelectedValue()));

            }

          }

        }
      });

      imagelist.setDragEnabled(true);

      imagelist.setTransferHandler(new TaskImageTransferHandler());

    }

    return imagelist;

  }

  private JLabel _displaylabel;

  JLabel getDisplayLabel() {

    if (_displaylabel == null) {

      _displaylabel = new JLabel();

    }

    return _displaylabel;

  }

  BannerPanel _displaybanner;

  /**
   * Alternative component returned in place of the image panel for images whose parent has
   * children.
   */
  BannerPanel getDisplayBanner() {

    if (_displaybanner == null) {

      _displaybanner = new BannerPanel("", "", (ImageIcon) null);

      _displaybanner.setOpaque(true);

    }

    return _displaybanner;

  }

  /**
   * Built once, so the layout chosen by isEditing at that moment is kept for the life of this
   * instance.
   */
  private JPanel getPanel() {

    if (panel == null) {

      panel = new JPanel(new BorderLayout());

      if (!isEditing()) {

        panel.add(getImageViewPane(), BorderLayout.CENTER);

      } else {

        panel.add(getImagePanel(), BorderLayout.CENTER);

        panel.add(getButtonPanel(), BorderLayout.EAST);

      }

    }

    return panel;

  }

  @Override
  public Object getCellEditorValue() {

    return null;

  }

  /**
   * Every part is painted in the table's selection colour because the cell being edited is shown
   * as selected.
   */
  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value, boolean isSelected, int row, int column) {

    JPanel panel = getPanel();

    BannerPanel banner = getBanner();

    banner.setBackground(table.getSelectionBackground());

    panel.setBackground(table.getSelectionBackground());

    getImagePreviewList().setBackground(table.getSelectionBackground());

    getImagePanel().setBackground(table.getSelectionBackground());

    getButtonPanel().setBackground(table.getSelectionBackground());

    getDisplayBanner().setBackground(table.getSelectionBackground());

    // The buttons are shared across cells, so they are made visible again here before a value with
    // no available images hides them.
    getDeleteButton().setVisible(true);

    getPrintButton().setVisible(true);

    getReturnButton().setVisible(true);

    getMoveUpButton().setVisible(true);

    getMoveDownButton().setVisible(true);

    // Non-TaskImage values only set the banner subtitle from toString; for TaskImage values the
    // document name replaces it, and null becomes an empty string.
    String text = value == null ? "" : value.toString();

    banner.setSubtitle(text);

    if (value instanceof TaskImage) {

      TaskImage ti = (TaskImage) value;

      text = ti.getDocname() == null ? "" : ti.getDocname();

      banner.setSubtitle(text);

      getImagePreviewList().setTaskImage(ti);

      // The model is rebuilt on each call, so icons deleted since the last call no longer appear.
      getImagePreviewList().setModel(createImageList(ti.getImages()));

      // Zero or negative available images hides every action, leaving only the thumbnails.
      if (ti.getAvailableImages() <= 0) {

        getDeleteButton().setVisible(false);

        getPrintButton().setVisible(false);

        getReturnButton().setVisible(false);

        getMoveUpButton().setVisible(false);

        getMoveDownButton().setVisible(false);

      }

      // images of a parent with children are shown as a plain banner row
      if(ti.getParent() != null && ti.getParent().hasChildren()){

        // Fixes this row at 45 px so the banner row stays compact; it is applied on every call for
        // such a row.
        table.setRowHeight(row,45);

        getDisplayBanner().setSubtitle(text);

        return getDisplayBanner();

      }


    }

    return panel;

  }

  /**
   * Styling runs in two passes: the CellStyle colours and font first, then the selection colour,
   * which overrides them for selected rows.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table,
                                                 Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    JPanel panel = getPanel();

    BannerPanel banner = getBanner();

    // The table must be a CellStyleTable with a non-null style provider; otherwise the cast or the
    // provider call throws.
    CellStyleTable ttable = (CellStyleTable) table;

    TableStyleProvider provider = ttable.getTableStyleProvider();

    CellStyle cell = provider.getCellStyleAt(table, row, column);

    // A null style leaves the previous colours in place, because the components are reused from
    // earlier cells.
    if (cell != null) {

      banner.setFont(cell.getFont());

      banner.setBackground(cell.getBackground());

      banner.setForeground(cell.getForeground());

      getImagePreviewList().setBackground(cell.getBackground());

      getDisplayBanner().setBackground(cell.getBackground());

      getDisplayBanner().setForeground(cell.getForeground());

    }

    if (isSelected) {

      banner.setBackground(table.getSelectionBackground());

      panel.setBackground(table.getSelectionBackground());

      getImagePreviewList().setBackground(table.getSelectionBackground());

      getDisplayBanner().setBackground(table.getSelectionBackground());

    }

    String text = value == null ? "" : value.toString();

    if (value instanceof TaskImage) {

      TaskImage ti = (TaskImage) value;

      text = ti.getDocname() == null ? "" : ti.getDocname();

      banner.setSubtitle(text);

      getImagePreviewList().setTaskImage(ti);

      // Rebuilt from ti.getImages() on every paint, so a change in deleted flags shows on the next
      // repaint.
      getImagePreviewList().setModel(createImageList(ti.getImages()));

      // Same rule as the editor: a parent with children turns the row into a 45 px banner showing
      // the document name.
      if(ti.getParent() != null && ti.getParent().hasChildren()){

        table.setRowHeight(row,45);

        getDisplayBanner().setSubtitle(text);

        return getDisplayBanner();

      }


    }

    return panel;

  }

  /**
   * Reports the mode flag that getPanel consults when it first builds the layout.
   */
  public boolean isEditing() {
    return editing;
  }

  /**
   * Only changes the layout if called before the panel is first built; afterwards the existing
   * panel is kept.
   */
  public void setEditing(boolean editing) {
    this.editing = editing;
  }
}
