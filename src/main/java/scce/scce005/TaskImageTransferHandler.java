package scce.scce005;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * Moves the selected thumbnails from one TaskImagePreviewList to another by drag and drop. The drop
 * adds them to the target list and to its TaskImage, and the source list and its TaskImage lose them,
 * in the same order.
 */
public class TaskImageTransferHandler extends TransferHandler {

	/**
	 * The flavor's class is the private Moving, so only drags started by this handler can be
	 * dropped.
	 */
	private static final DataFlavor FLAVOR = new DataFlavor(Moving.class, "Task images");

	/** The dragged thumbnails with the list they come from. */
	private static class Moving implements Transferable {
		final TaskImagePreviewList source;
		final List<?> icons;

		Moving(TaskImagePreviewList source) {
			this.source = source;
			// The selection is taken when the drag starts; later selection changes do not alter
			// what moves.
			this.icons = source.getSelectedValuesList();
		}
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { FLAVOR };
		}
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return FLAVOR.equals(flavor);
		}
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
			return this;
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		return c instanceof TaskImagePreviewList ? new Moving((TaskImagePreviewList) c) : null;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		Moving moving = moving(support.getTransferable());
		// A drop back onto the source list is refused, so no list gains and loses the same
		// thumbnails.
		return moving != null && support.getComponent() instanceof TaskImagePreviewList && support.getComponent() != moving.source;
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) return false;
		TaskImagePreviewList target = (TaskImagePreviewList) support.getComponent();
		DefaultListModel model = (DefaultListModel) target.getModel();
		for (Object icon : moving(support.getTransferable()).icons) {
			model.addElement(icon);
			// Each item is cast to TaskPreviewImageIcon. A list without a TaskImage only gets the
			// thumbnails in its model.
			if (target.getTaskImage() != null) target.getTaskImage().add((TaskPreviewImageIcon) icon);
		}
		refresh(target);
		return true;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		Moving moving = moving(data);
		// Only a finished move removes anything from the source; a cancelled or refused drop
		// leaves it as it was.
		if (action != MOVE || moving == null) return;
		DefaultListModel model = (DefaultListModel) moving.source.getModel();
		for (Object icon : moving.icons) {
			// removeElement removes the first equal entry, once per moved icon.
			model.removeElement(icon);
			if (moving.source.getTaskImage() != null) moving.source.getTaskImage().getImages().remove(icon);
		}
		refresh(moving.source);
	}

	private static Moving moving(Transferable data) {
		try {
			// A foreign transferable, or a failure reading it, gives null, which canImport takes
			// as a refusal.
			return data != null && data.isDataFlavorSupported(FLAVOR) ? (Moving) data.getTransferData(FLAVOR) : null;
		} catch (Exception ex) {
			return null;
		}
	}

	private static void refresh(TaskImagePreviewList list) {
		list.repaint();
		// When the list sits inside a JTable, the table is repainted too so the cell is redrawn.
		JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, list);
		if (table != null) table.repaint();
	}
}
