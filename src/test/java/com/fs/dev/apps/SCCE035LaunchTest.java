package com.fs.dev.apps;

import com.fs.dev.test.Edt;
import static com.fs.dev.apps.AppsFixture.*;
import static org.junit.Assert.assertEquals;

import com.fs.dev.setting.SettingManager;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.document.DocumentPane;

import javax.swing.JFrame;

import org.junit.Test;

/** SCCE035 opens from the main window after a sign-in, on the URL the sign-on reply gives. */
public class SCCE035LaunchTest {

	@Test
	public void documentScanOpensFromTheAppsTree() throws Exception {
		JFrame frame = signedIn();
		WillDockableFrame apps = appsFrame();
		DocumentPane documents = Edt.call(() -> find(frame, DocumentPane.class, p -> true));
		try {
			// The scan program decides which program the tree lists under Customer. Preferences
			// are shared across tests, so the finally block clears it and reloads the tree.
			SettingManager.getLocalPreferences().setScanProgram("SCCE035");
			Edt.call(() -> {
				apps.loadApps();
				return null;
			});
			click(apps, "Categorizing by products");
			await(() -> WillAppsTest.labels(apps.getTree()).contains("Customer/Document Scan"), "Document Scan in the tree");
			Edt.call(() -> {
				WillAppsTest.select(apps.getTree(), "Document Scan");
				apps.openSelectedApplication();
				return null;
			});
			await(() -> documents.isDocumentOpened("Document Scan"), "Document Scan tab");
			// its categories come from the stand-in server named in the sign-on reply
			ListComboBox combo = Edt.call(() -> find(documents, ListComboBox.class, c -> true));
			// Waits for the combo to fill with its three categories. Index 1 is then the second
			// one.
			await(() -> combo.getItemCount() == 3, "categories");
			assertEquals("Personal Loan", String.valueOf(combo.getItemAt(1)));
		} finally {
			// Clears the scan program before the reload below, so the tree is rebuilt without the
			// Customer entry.
			SettingManager.getLocalPreferences().setScanProgram("");
			Edt.call(() -> {
				documents.closeDocument("Document Scan");
				apps.loadApps();
				return null;
			});
		}
	}
}
