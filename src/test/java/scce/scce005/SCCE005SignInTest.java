package scce.scce005;

import com.fs.dev.test.Edt;
import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import com.fs.dev.apps.AppsFixture;

/** Scan Document as the main window opens it after a sign-in through WillSoft. */
public class SCCE005SignInTest {
	@Test
	public void opensFromTheMainWindowAfterASignIn() throws Exception {
		JFrame main = AppsFixture.signedIn();
		JTree tree = AppsFixture.appsFrame().getTree();
		SCCE005 opened = Edt.call(() -> {
			// Selects the row holding the SCCE005 entry, so File > Open opens that program.
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
				if (o instanceof SCCE005) {
					tree.setSelectionRow(i);
					return (SCCE005) o;
				}
			}
			return null;
		});
		AppsFixture.menu(main, "File", "Open");
		// Opening is done once the status descriptions have loaded; the URL must then point at the
		// fixture's server.
		SCCE005Test.await(() -> !opened.scanStatusDescriptionMap.isEmpty());
		assertEquals(AppsFixture.server.getUrl() + "/SCC", opened.getUrl());
		SCCE005Test.edt(() -> opened.getSearchButton().doClick());
		assertEquals(4, opened.getRetrieveDataList().size());
	}
}
