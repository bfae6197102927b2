/*
 * Drives a Swing screen that captures document images for a card holder and stores them on a web
 * server as a tree of required tasks. Lookups in init, keyExit, customerCodeExit, categoryEditExit
 * and searchAction fetch JSON or XML from server pages built with composeURL. XML task lists go
 * through loadDataList into the require task list that the tree table shows. Images come from file
 * browsing or scanning and are uploaded one at a time to uploadUrlHandler; each accepted upload
 * becomes a TaskPreviewImageIcon, placed either in the preview list or inside a row's TaskImage.
 * saveAction serializes the task tree to XML and posts it with fsAction; every upload and the save
 * go under the current card, which keyExit, customerCodeExit and retrieveTransaction set and
 * clearingFields empties.
 */
package scce.scce035;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.UnicodeUtility;
import com.fs.dev.scan.ScanImage;
import com.fs.dev.util.URLException;
import com.fs.dev.util.URLGetter;
import com.fs.dev.util.URLPoster;
import com.fs.dom.DOMReader;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.TreeTable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SCCE035 extends SCCE035UI {

	/**
	 * When true, all three scan entry points call scanTest on the scanner instead of scan.
	 */
	boolean testScanning = false;// for tests

	BeanUtility butil = new BeanUtility();
	/**
	 * Application id of the loaded transaction. keyExit and retrieveTransaction set it from server
	 * replies, retrieveAction sets it from the selected record, and clearingFields resets it to
	 * empty; retrieveTransaction shows it in the application id field.
	 */
	String currentApplication = null;
	/**
	 * Sent as fsAction by saveAction. It is enter for a new record (set by insertAction and after
	 * a successful save) and edit once retrieveAction has loaded a record.
	 */
	String fsAction = "enter";// || edit
	/**
	 * Server page that every browse and scan upload posts to; it answers with a JSON object whose
	 * type is error on failure.
	 */
	String uploadUrlHandler = "jsp/scanUploads.jsp";
	/**
	 * Server page from which loadPreviewImage downloads a stored image by card id and image name.
	 */
	String viewerUrlHandler = "jsp/scanViewers.jsp";

	public SCCE035() {
		setUrl("http://localhost:8080/custscan");// for tests
	}

	public static void main(String[] args) {
		startApplication(args, new SCCE035());
	}

	/**
	 * Walks the task tree depth first and gives each leaf whose TaskImage is a folder one new
	 * child task of class file, so the folder gets a row that can hold images. Nodes that already
	 * have children are only recursed into, never extended.
	 */
	void addFileTask(TaskData task) {
		if (task != null) {
			List<TaskData> list = task.getTasks();

			if (list != null && list.size() > 0) {
				for (TaskData t : list)
					addFileTask(t);
			} else {
				TaskImage ti = task.getTaskImage();
				if (ti.isFolder()) {
					// This branch is only reached with a null or empty child list, so the index is
					// 1 on both paths; a folder leaf with id A1 gets a child with id A1-1.
					int index = (list == null ? 1 : list.size() + 1);

					TaskData data = new TaskData("", "", "", getScanIcon(),
							getBrowseIcon(), getPrintIcon());
					data.getTaskImage().setClazz("file");
					data.setDataId(task.getDataId() + "-" + index);

					task.add(data);
				}
			}
		}
	}

	/** Adds the tasks and all their descendants to the list, depth first. */
	void collectTasks(List<TaskData> tasks, List<TaskData> into) {
		if (tasks != null)
			for (TaskData t : tasks) {
				// Null entries are copied into the result as well, and only their children are
				// skipped, so callers must skip nulls themselves, as scanAction does.
				into.add(t);
				if (t != null) collectTasks(t.getTasks(), into);
			}
	}

	/**
	 * Parses an XML task list and appends one TaskData per element child of the root to
	 * requireList, in document order; text and other non-element nodes between rows are ignored. A
	 * null or blank string leaves the list untouched. Exceptions are not caught here, so they
	 * reach the calling action's catch blocks and its error dialog.
	 */
	void loadDataList(String xmlcontent, List<TaskData> requireList)
			throws URLException, Exception {
		if (xmlcontent != null && xmlcontent.trim().length() > 0) {
			DOMReader dom = new DOMReader();
			Document doc = dom.parseXML(xmlcontent);

			if (doc != null) {
				Element root = doc.getDocumentElement();
				int isz = root.getChildNodes().getLength();

				for (int i = 0; i < isz; i++) {
					Node rownode = root.getChildNodes().item(i);
					if (rownode.getNodeType() == Node.ELEMENT_NODE) {
						Element row = (Element) rownode;

						TaskData data = new TaskData(row, getScanIcon(),
								getBrowseIcon(), getPrintIcon());

						requireList.add(data);
					}
				}
			}

			// This pass runs even when the parser gave no document, and it covers every non-null
			// entry in requireList, including any the caller put there before the call.
			for (TaskData t : requireList) {
				if (t != null) {
					addFileTask(t);
				}
			}// for all require element.
		}
	}

	/**
	 * Joins each non-null task's toXML(1) output, one per line, with no enclosing element;
	 * saveAction adds the root element. A null list, or one holding only nulls, gives an empty
	 * string, which saveAction reports as no transactions.
	 */
	String serializeToXML(List<TaskData> list) {
		StringBuilder sb = new StringBuilder();

		if (list != null) {
			for (TaskData task : list) {
				if (task != null) {
					sb.append(task.toXML(1));
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Builds a comma-separated list of task icon names for preview entries whose isDemoShowing is
	 * false, in list order. Entries named a and b give a,b, and no qualifying entry gives an empty
	 * string. The casts require the preview list to use a DefaultListModel holding
	 * TaskPreviewImageIcon values.
	 */
	String serializeUnuseImages() {
		StringBuilder sb = new StringBuilder();

		DefaultListModel listmodel = (DefaultListModel) getImagePreviewList()
				.getModel();
		int isz = listmodel.size();
		for (int i = 0; i < isz; i++) {
			TaskPreviewImageIcon icon = (TaskPreviewImageIcon) listmodel
					.getElementAt(i);
			if (icon != null) {
				if (icon.isDemoShowing() == false) {
					// The separator goes before every name except the first, so the result never
					// ends with a comma.
					if (sb.length() > 0)
						sb.append(",");
					sb.append(icon.getTaskIconName());
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Treats the navigation bar's current record as an index into the retrieve data list, which
	 * must be a valid position there. It passes the record's card id in brackets (card 123 gives
	 * [123]) to the one-argument doDeleteAction, or passes null when the record has no card id.
	 */
	protected void doDeleteAction() {
		int currow = getPageNavigationBar().getCurrentRecord();
		RetrieveData data = getRetrieveDataList().get(currow);

		if (data != null) {
			String text = (data.getCardid() == null ? null : "[" + data.getCardid() + "]");
			doDeleteAction(text);
		}
	}

	/**
	 * Lets the user pick image files and uploads each one to uploadUrlHandler under the current
	 * card, adding a preview entry for every upload the server accepts. A blank current card shows
	 * a dialog and stops before the chooser opens. Each file is posted as imageFileName under a
	 * new name: scan_ followed by System.nanoTime and .fsg. The same name is kept in the entry's
	 * task icon name and in both user data values.
	 */
	public void browseImageToPreview() {
		String cardid = getCurrentCard();
		if (validCardid(cardid, true) == false)
			return;

		JFileChooser dialog = getBrowsePreviewDialog();
		// curdir is shared with browseImageToTable, so the chooser reopens in the folder of the
		// last regular file picked by either method.
		if (curdir != null)
			dialog.setCurrentDirectory(curdir);
		int reply = dialog.showOpenDialog(getParent());

		// CANCEL
		if (reply == JFileChooser.CANCEL_OPTION)
			return;

		File[] files = null;
		// With multi-selection the array comes from getSelectedFiles; otherwise the single file is
		// wrapped in a one-element array so the same loop handles both cases.
		if (dialog.isMultiSelectionEnabled()) {
			files = dialog.getSelectedFiles();
		} else {
			files = new File[] { dialog.getSelectedFile() };
		}

		if (files != null) {
			DefaultListModel list = getDefaultListModel();

			int isz = files.length;
			for (int i = 0; i < isz; i++) {
				File file = files[i];

				// Directories and missing paths are skipped without a message; only regular files
				// update curdir.
				if (file.isFile()) {
					curdir = file.getParentFile();
				} else {
					continue;
				}

				String url = composeURL(uploadUrlHandler);
				// nanoTime gives each file in the run its own name; the .fsg extension is used
				// whatever format the picked file really has.
				String filename = "scan_" + System.nanoTime() + ".fsg";

				System.out.println("upload image : " + url + " on " + cardid
						+ " (" + (i + 1) + " of " + isz + ") - "
						+ file.getAbsolutePath());
				showStatus("upload image to " + url + " on " + cardid
						+ " (" + (i + 1) + " of " + isz + ") - "
						+ file.getAbsolutePath());

				// The wait cursor is set for each file and the finally block restores it, so the
				// cursor returns to normal between files, even after an error.
				setCursorWait();
				try {
					URLPoster poster = new URLPoster(url);
					assignParameter(poster);

					poster.addParameter("userid", getAccessor().getFsUser());
					poster.addParameter("fsJson", "true");
					poster.addParameter("cardid", cardid);
					poster.addParameter("imageFileName", filename);

					String response = poster.postStream(file);

					// JSON OBJECT
					//
					//{"type":""
					//,"body":"Upload Successful : Data_450.fsg"
					//}
					//
					//
					//  E R R O R :
					//
					//{"type":"error"
					//,"body":"Error Message ....."
					//}

					System.out.println("response : " + response);
					// A null or empty reply counts as neither success nor error: no preview entry
					// is added and no message is shown.
					if (response != null && response.length() > 0) {
						response = response.trim();
						JSONParser parser = new JSONParser();
						JSONObject json = (JSONObject) parser.parse(response);

						String type = (String) json.get("type");
						// Only a type of error, in any letter case, means failure; a missing or
						// empty type is taken as success.
						if (type != null
								&& "error".equalsIgnoreCase(type.toString())) {
							String body = (String) json.get("body");
							showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
									body);

							// The continue prompt appears only while files remain; after the last
							// file the loop simply ends. Any answer other than NO_OPTION carries
							// on with the next file.
							if ((i + 1) < isz) {
								reply = showConfirmContinue();

								if (reply != JOptionPane.NO_OPTION)
									continue;
								else
									break;
							}
						} else {
							System.out.println("loading image preview : "
									+ file.getAbsolutePath());
							try {
								// The preview is built from the local file, not fetched back from
								// the server.
								ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
								imageIcon.setDescription("");

								TaskPreviewImageIcon imgicon = new TaskPreviewImageIcon(
										imageIcon, filename,
										PREVIEW_DESCRIPTION, filename,
										imageIcon, file.getName());
								// The entry is marked insert and carries the uploaded name in both
								// user data values, the same way scanned pages are marked.
								imgicon.setAction("insert");
								imgicon.setUserdata(filename);
								imgicon.setUserdata2(filename);

								//insert
								list.addElement(imgicon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (URLException ex) {
					setCursorDefault();
					showErrorDialog(
							ex.getStatusCode() + " - " + ex.getReason(),
							GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getStatusCode() + " - " + ex.getReason()
							+ " : " + ex.getMessage());
				} catch (Exception ex) {
					ex.printStackTrace();
					setCursorDefault();
					showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getMessage());
				} finally {
					setCursorDefault();
				}
			}// for each selected file

			// The preview list is redrawn once, after all files have been handled.
			getImagePreviewList().updateUI();
		}
	}

	/**
	 * Uses the same upload flow as browseImageToPreview, but appends accepted images to the image
	 * list of the TaskImage in the selected row's taskImageColumn. The card id is read with
	 * getCurrentCard separately for each file. The selected row index goes straight into
	 * getValueAt.
	 */
	public void browseImageToTable(TreeTable table) {
		System.out.println("browse image to table : row = " + table.getSelectedRow()
				+ ", column=" + table.getSelectedColumn());

		JFileChooser dialog = getBrowseImageDialog();
		if (curdir != null)
			dialog.setCurrentDirectory(curdir);
		int reply = dialog.showOpenDialog(getParent());

		// CANCEL
		if (reply == JFileChooser.CANCEL_OPTION)
			return;

		File[] files = null;
		if (dialog.isMultiSelectionEnabled()) {
			files = dialog.getSelectedFiles();
		} else {
			files = new File[] { dialog.getSelectedFile() };
		}

		if (files != null) {
			// The row's TaskImage is looked up only after files are chosen, so a row without one
			// ends the method silently and nothing is uploaded.
			TaskImage task = (TaskImage) table.getModel().getValueAt(
					table.getSelectedRow(), taskImageColumn);
			if (task == null) {
				return;// SKIP
			}

			List<TaskPreviewImageIcon> list = task.getImages();

			int isz = files.length;
			for (int i = 0; i < isz; i++) {
				File file = files[i];

				if (file.isFile()) {
					curdir = file.getParentFile();
				} else {
					continue;
				}

				String cardid = getCurrentCard();
				String url = composeURL(uploadUrlHandler);
				String filename = "scan_" + System.nanoTime() + ".fsg";

				System.out.println("upload image : " + url + " on " + cardid
						+ " (" + (i + 1) + " of " + isz + ") - "
						+ file.getAbsolutePath());
				showStatus("upload image to " + url + " on " + cardid
						+ " (" + (i + 1) + " of " + isz + ") - "
						+ file.getAbsolutePath());

				setCursorWait();
				try {
					URLPoster poster = new URLPoster(url);
					assignParameter(poster);

					poster.addParameter("userid", getAccessor().getFsUser());
					poster.addParameter("fsJson", "true");
					poster.addParameter("cardid", cardid);
					poster.addParameter("imageFileName", filename);

					String response = poster.postStream(file);

					// JSON OBJECT
					//
					//{"type":""
					//,"body":"Upload Successful : Data_450.fsg"
					//}
					//
					//
					//  E R R O R :
					//
					//{"type":"error"
					//,"body":"Error Message ....."
					//}

					System.out.println("response : " + response);
					if (response != null && response.length() > 0) {
						response = response.trim();
						JSONParser parser = new JSONParser();
						JSONObject json = (JSONObject) parser.parse(response);

						String type = (String) json.get("type");
						if (type != null
								&& "error".equalsIgnoreCase(type.toString())) {
							String body = (String) json.get("body");
							showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
									body);

							if ((i + 1) < isz) {
								reply = showConfirmContinue();
								if (reply != JOptionPane.NO_OPTION)
									continue;
								else
									break;
							}
						} else {
							System.out.println("loading image : "
									+ file.getAbsolutePath());
							try {
								ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
								imageIcon.setDescription("");

								TaskPreviewImageIcon imgicon = new TaskPreviewImageIcon(
										imageIcon, filename,
										PREVIEW_DESCRIPTION, filename,
										imageIcon, file.getName());
								imgicon.setAction("insert");
								imgicon.setUserdata(filename);
								imgicon.setUserdata2(filename);
								// The document type is the parent task's data parent id; an image
								// under a row with no parent keeps whatever doctype the icon
								// starts with.
								if (task.getParent() != null) {
									imgicon.setDoctype(task.getParent().getDataParentId());
								}

								//insert
								list.add(imgicon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (URLException ex) {
					setCursorDefault();
					showErrorDialog(
							ex.getStatusCode() + " - " + ex.getReason(),
							GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getStatusCode() + " - " + ex.getReason()
							+ " : " + ex.getMessage());
				} catch (Exception ex) {
					ex.printStackTrace();
					setCursorDefault();
					showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getMessage());
				} finally {
					setCursorDefault();
				}
			}// for each selected file

			// Redraws the table so the row shows the images added above.
			table.updateUI();
		}
	}

	/**
	 * With a non-blank category field, loads that category's task template and replaces the
	 * require task list with it. Category CA loads xmlscantemplate/CA.xml. The seed parameter is
	 * the current time, so each request address differs. The reply goes through
	 * UnicodeUtility.ms874ToUnicode before parsing.
	 */
	public void categoryEditExit() {
		String cat = getCategoryEdit().getText();
		System.out.println("category item : " + cat);

		if (cat != null && cat.trim().length() > 0) {
			// The category field is locked before the download, so it stays locked even if the
			// request fails.
			disableCategoryEdit();//Category Lock.

			String url = composeURL("xmlscantemplate", cat + ".xml");//xmlscantemplate/CA.xml

			System.out.println("loading url : " + url);
			showStatus("loading url : " + url);

			setCursorWait();
			try {
				List<TaskData> requireList = new ArrayList<TaskData>();

				URLGetter getter = new URLGetter(url);
				getter.addParameter("seed", System.currentTimeMillis() + "");
				String response = getter.get();
				//
				response = UnicodeUtility.ms874ToUnicode(response);
				//
				System.out.println("response : " + response);
				// A blank reply yields an empty template, so the clear below leaves the task list
				// empty.
				if (response != null && response.trim().length() > 0) {
					response = response.trim();
					loadDataList(response, requireList);
				}

				// The old rows are cleared only after the template has been fetched and parsed, so
				// a failed download or parse leaves the previous task list in place.
				getTaskListRequire().clear();
				if (requireList.size() > 0) {
					getTaskListRequire().addAll(requireList);
				}
				refreshTableRequire();
				// Expands every level so the file rows that addFileTask added under folders are
				// visible.
				getTreeTableRequire().expandAll();
			} catch (URLException ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
						GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} finally {
				setCursorDefault();
			}
		}
	}

	/**
	 * Resets the entry page for a new record. The current application and card become empty, the
	 * header fields are blanked, the category field is unlocked, the require task list is emptied
	 * and redrawn, and clearImageAction runs. fsAction is not changed here; insertAction and
	 * saveAction set it themselves.
	 */
	public void clearingFields() {
		currentApplication = "";
		setCurrentCard("");

		getCardidEdit().setText("");
		getApplicationidEdit().setText("");
		getCustomerCodeEdit().setText("");
		getCustomerNameEdit().setText("");
		getCategoryEdit().setText("");//Alway Update Category Lock.
		enableCategoryEdit();

		// addAll receives a new, empty list, so these steps leave getTaskListRequire empty.
		List<TaskData> requireList = new ArrayList<TaskData>();

		getTaskListRequire().clear();
		getTaskListRequire().addAll(requireList);
		refreshTableRequire();

		clearImageAction();//Data Prview Lock.
		// Index 0 is the blank CategoryItem that init puts first, so this selects no category.
		// Before init has filled the combo box its model is empty, and JComboBox rejects index 0
		// with an IllegalArgumentException.
		getCategoryLookupEdit().setSelectedIndex(0);//Category Lookup Lock.
	}

	/**
	 * Looks up a customer by the typed customer code through SQLData.jsp, section
	 * retrievecustdetail. It fills the card id and customer name from the reply's first cardid,
	 * custcode and lfullname elements; a blank code does nothing. All three elements are read
	 * before any field is set. If one is missing, item(0) is null and the NullPointerException
	 * goes to the general error dialog with every field unchanged.
	 */
	public void customerCodeExit() {
		String custcode = getCustomerCodeEdit().getText();
		System.out.println("customer exit : " + custcode);

		if (custcode != null && custcode.trim().length() > 0) {
			String url = composeURL("jsp", "SQLData.jsp");

			System.out.println("loading url : " + url + "?section="
					+ "retrievecustdetail" + "&custcode=" + custcode);
			showStatus("loading url : " + url);

			setCursorWait();
			try {
				URLGetter getter = new URLGetter(url);
				getter.addParameter("section", "retrievecustdetail");
				getter.addParameter("custcode", custcode);
				getter.addParameter("seed", System.currentTimeMillis() + "");
				String response = getter.get();
				//
				response = UnicodeUtility.ms874ToUnicode(response);
				//
				System.out.println("response : " + response);

				if (response != null && response.trim().length() > 0) {
					response = response.trim();
					DOMReader dom = new DOMReader();
					Document doc = dom.parseXML(response);

					if (doc != null) {
						Element root = doc.getDocumentElement();

						String cardid = root.getElementsByTagName("cardid")
								.item(0).getTextContent();

						// The reply's custcode replaces the local value but is only logged; the
						// customer code field keeps what the user typed.
						custcode = doc.getElementsByTagName("custcode").item(0).getTextContent();
						String custname = doc.getElementsByTagName("lfullname").item(0).getTextContent();

						System.out.println("cardid=" + cardid + ", custcode="
								+ custcode + ", custname=" + custname);

						getCardidEdit().setText(cardid);
						// The found card is made current, as keyExit does, so later uploads and
						// the save go to it.
						setCurrentCard(cardid);
						getCustomerNameEdit().setText(custname);
					}
				}
			} catch (URLException ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
						GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} finally {
				setCursorDefault();
			}
		}
	}

	/**
	 * Deletes the transaction of the current record on the server, then reruns searchAction so the
	 * list reflects the deletion. The record comes from the navigation bar's current record, not
	 * the table selection; the table value at that row is read only for the log line. Null card,
	 * application and category ids are sent as empty strings.
	 */
	public void deleteAction() {
		System.out.println("delete action ...");

		final JideTable table = getRetrieveTable();
		int currow = getPageNavigationBar().getCurrentRecord();
		Object value = table.getModel().getValueAt(currow,
				table.getSelectedColumn());
		RetrieveData data = getRetrieveDataList().get(currow);

		System.out.println("delete action row=" + currow + ", value=" + value + ", data=" + data);

		if (data != null) {
			String cardid = (data.getCardid() == null ? "" : data.getCardid());
			String appid = (data.getApplicationid() == null ? "" : data.getApplicationid());
			String catid = (data.getCategoryid() == null ? "" : data.getCategoryid());

			// The page is the app id lowercased followed by _dc.jsp, so an app id of SCCE035 posts
			// to scce035_dc.jsp.
			String url = composeURL(getAppid().toLowerCase() + "_dc.jsp");

			System.out.println("delete action : " + url + "?fsAction=delete"
					+ "&fsJson=true"
					+ "&fsJsondata=true"
					+ "&fsAjax=true"
					+ "&xmlcontent= "
					+ "&cardid=" + cardid
					+ "&applicationid=" + appid
					+ "&category=" + catid);
			showStatus("delete action : " + url);

			setCursorWait();
			try {
				URLPoster poster = new URLPoster(url);
				assignParameter(poster);

				poster.addParameter("userid", getAccessor().getFsUser());
				poster.addParameter("fsAction", "delete");
				poster.addParameter("fsJson", "true");
				poster.addParameter("fsJsondata", "true");
				poster.addParameter("fsAjax", "true");

				poster.addParameter("cardid", cardid);
				poster.addParameter("applicationid", appid);
				poster.addParameter("category", catid);

				// xmlcontent is sent as a single space rather than left empty, the same way
				// retrieveTransaction sends it.
				poster.addParameter("xmlcontent", " ");

				String response = poster.post();

				// JSON OBJECT
				//
				//  E R R O R :
				//
				//{"type":"error"
				//,"body":"Error Message ....."
				//}

				System.out.println("response : " + response);
				// An empty reply skips both the error dialog and the refresh search.
				if (response != null && response.length() > 0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject) parser.parse(response);

					String type = (String) json.get("type");
					// Any reply whose type is not error counts as success and starts a new search
					// with the current filter fields.
					if (type != null
							&& "error".equalsIgnoreCase(type.toString())) {
						String body = (String) json.get("body");
						showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
					} else {
						//Search Again
						searchAction();
					}
				}
			} catch (URLException ex) {
				setCursorDefault();
				showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
						GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : "
						+ ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} finally {
				setCursorDefault();
			}
		}
	}

	/**
	 * Loads the category list on the Swing event thread through invokeLater. It installs the list
	 * in both the search filter combo box and the category lookup combo box. The reply from the
	 * app id's _ds.jsp page is a JSON object that maps category id to name.
	 */
	public void init() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String url = composeURL(getAppid().toLowerCase() + "_ds.jsp");

				System.out.println("loading url : " + url);
				showStatus("loading url : " + url);

				setCursorWait();
				try {
					URLGetter getter = new URLGetter(url);
					getter.addParameter("fsJson", "true");
					getter.addParameter("fsAjax", "true");
					getter.addParameter("seed", System.currentTimeMillis() + "");
					String response = getter.get();

					// JSON OBJECT
					//
					//{"01":"CAT1"
					//,"02":"CAT1"
					//,"00":"CAT1"
					//}
					System.out.println("response : " + response);

					if (response != null && response.trim().length() > 0) {
						// Both combo boxes get their own DefaultComboBoxModel over this one
						// Vector, so they list the same items.
						Vector<CategoryItem> list = new Vector<CategoryItem>();

						// The blank item always comes first, so index 0 means no category;
						// clearingFields relies on this.
						list.add(new CategoryItem("",""));

						JSONParser parser = new JSONParser();
						JSONObject json = (JSONObject) parser.parse(response.trim());
						// json-simple's JSONObject is a HashMap, so categories appear in hash
						// order, not in the order of the reply.
						Iterator it = json.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							// Each value is cast to String. A non-string value, such as a number,
							// throws ClassCastException into the general error dialog, and neither
							// combo box gets a new model.
							String value = (String) json.get(key);

							list.add(new CategoryItem(key, value));
						}

						getFCategoryEdit().setModel(new DefaultComboBoxModel(list));
						getCategoryLookupEdit().setModel(new DefaultComboBoxModel(list));
					}
				} catch (URLException ex) {
					ex.printStackTrace();
					setCursorDefault();
					showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
							GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getMessage());
				} catch (Exception ex) {
					ex.printStackTrace();
					setCursorDefault();
					showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getMessage());
				} finally {
					setCursorDefault();
				}
			}
		});
	}

	/**
	 * Starts a new record: it switches fsAction to enter, clears the entry page, moves to the next
	 * page, and enables and focuses the card id field so a card can be typed.
	 */
	public void insertAction() {
		fsAction = "enter";//new record
		clearingFields();
		nextPage();//NEXT TO DATA ENTRY PAGE.
		getCardidEdit().setEnabled(true);
		getCardidEdit().requestFocus();
	}

	/**
	 * Fills the card id, customer code and customer name fields from SQLData.jsp, section
	 * retrievecustdetail, querying by card id with the user id and the assignParameter values.
	 * Blank card ids are ignored. It reads the first cardid, custcode and lfullname elements, so a
	 * reply missing one of them fails with a NullPointerException in the general error dialog
	 * before any field changes.
	 */
	void retrieveCustomerInformation(String cardid) {
		if (cardid != null && cardid.trim().length() > 0) {
			String url = composeURL("jsp", "SQLData.jsp");

			System.out.println("key exit : " + url + "?section="
					+ "retrievecustdetail" + "&cardid=" + cardid);
			showStatus("key exit : " + url);

			setCursorWait();
			try {
				URLGetter getter = new URLGetter(url);
				assignParameter(getter);

				getter.addParameter("userid", getAccessor().getFsUser());
				getter.addParameter("section", "retrievecustdetail");
				getter.addParameter("cardid", cardid);
				getter.addParameter("seed", System.currentTimeMillis() + "");
				String response = getter.get();
				System.out.println("response => " + response);

				//
				response = UnicodeUtility.ms874ToUnicode(response);
				//
				if (response != null && response.length() > 0) {
					response = response.trim();

					DOMReader dom = new DOMReader();
					Document doc = dom.parseXML(response);

					if (doc != null) {
						Element root = doc.getDocumentElement();
						String acardid = root.getElementsByTagName("cardid").item(0).getTextContent();
						String acustcode = doc.getElementsByTagName("custcode").item(0).getTextContent();
						String acustname = doc.getElementsByTagName("lfullname").item(0).getTextContent();

						System.out.println("cardid=" + acardid + ", custcode="
								+ acustcode + ", custname=" + acustname);

						getCardidEdit().setText(acardid);
						getCustomerCodeEdit().setText(acustcode);
						getCustomerNameEdit().setText(acustname);
					}
				}
			} catch (URLException ex) {
				setCursorDefault();
				showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
						GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : "
						+ ex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				setCursorDefault();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} finally {
				setCursorDefault();
			}// Retrieve customize information.
		}
	}

	/**
	 * Handles a typed card id; a blank value returns without a dialog. Otherwise the card becomes
	 * current and retrieveCustomerInformation fills the customer details. The app id's _dcc.jsp
	 * page is then asked, with view type forceretrive, whether a transaction exists for the card.
	 * retrieveTransaction runs, without changing page, only when the reply names an application
	 * and carries non-blank xmlcontent; it fetches the task tree again instead of using this
	 * reply's xmlcontent.
	 */
	public void keyExit() {
		final String cardid = getCardidEdit().getText();
		System.out.println("key exit : " + cardid);

		if (validCardid(cardid, false) == false)
			return;

		setCurrentCard(cardid);
		retrieveCustomerInformation(cardid);

		String url = composeURL(getAppid().toLowerCase() + "_dcc.jsp");

		System.out.println("key exit : " + url + "?fsAction=retrieve"
				+ "&fsJson=true"
				+ "&viewtype=forceretrive"
				+ "&xmlcontent= "
				+ "&cardid=" + cardid);
		showStatus("key exit : " + url);

		// retrieveCustomerInformation has already restored the cursor in its own finally block, so
		// the wait cursor is set again for this request.
		setCursorWait();
		try {
			String custcode = "";
			String appid = "";
			String xmlcontent = "";

			URLPoster poster = new URLPoster(url);
			assignParameter(poster);

			poster.addParameter("userid", getAccessor().getFsUser());
			poster.addParameter("fsAction", "retrieve");
			poster.addParameter("fsJson", "true");
			poster.addParameter("cardid", cardid);
			poster.addParameter("xmlcontent", "");
			poster.addParameter("viewtype", "forceretrive");//new viewtype

			String response = poster.post();
			System.out.println("response = " + response);

			response = UnicodeUtility.ms874ToUnicode(response);

			if (response != null && response.length() > 0) {
				response = response.trim();

				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser.parse(response);
				// If the reply has no custcode key, custcode becomes null, and retrieveTransaction
				// then returns at its null check without loading anything.
				custcode = (String) json.get("custcode");
				appid = (String) json.get("applicationid");
				xmlcontent = (String) json.get("xmlcontent");
			}// forceretrieve found data.

			if (appid != null && appid.trim().length() > 0) {
				// currentApplication is set whenever an application id comes back, even when there
				// is no xmlcontent to retrieve.
				currentApplication = appid;
				if (xmlcontent != null && xmlcontent.trim().length() > 0) {
					retrieveTransaction(cardid, custcode, currentApplication, false, "");
				}
			}
		} catch (URLException ex) {
			setCursorDefault();
			showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
					GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : "
					+ ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			setCursorDefault();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getMessage());
		} finally {
			setCursorDefault();
		}// search application to retrieve any transaction
	}

	/**
	 * Returns the full-size image for a preview entry and downloads it from viewerUrlHandler on
	 * the first call. An entry with a task icon returns that icon's image. An entry with neither a
	 * task icon nor a task icon name returns its own image icon's image. An entry with a name but
	 * no task icon that is already marked loaded returns null; so does any failure below, so
	 * callers must accept null.
	 */
	public Image loadPreviewImage(TaskPreviewImageIcon icon, String cardid) {
		Image image = icon.getImageIcon().getImage();

		if (icon.getTaskIcon() == null) {
			if (icon.getTaskIconName() != null
					&& icon.getTaskIconName().length() > 0) {
				if (icon.isAlreadyLoaded())
					return null;//Loaded.

				String url = composeURL(viewerUrlHandler);

				System.out.println("load image : " + url + "?image="
						+ icon.getTaskIconName() + "&cardid=" + cardid);
				showStatus("load image : " + url + " : "
						+ icon.getTaskIconName() + " : " + cardid);

				setCursorWait();
				try {
					URLGetter getter = new URLGetter(composeURL(viewerUrlHandler));
					assignParameter(getter);

					getter.addParameter("userid", getAccessor().getFsUser());
					getter.addParameter("cardid", cardid);
					getter.addParameter("image", icon.getTaskIconName());
					// The nanoTime seed gives every download its own address.
					getter.addParameter("seed", System.nanoTime() + ""); //Ignore Temporary caches.

					InputStream response = getter.getStream();

					// A null stream returns the entry's own image without marking it loaded, so a
					// later call tries again.
					if (response == null)
						return image;// Undefined.

					// The entry is marked loaded before decoding. If ImageIO cannot decode the
					// stream or reading throws, later calls return null at once instead of
					// downloading again.
					icon.setAlreadyLoaded(true);//Once time.

					BufferedImage buf;
					// try-with-resources closes the response stream when decoding ends, whether it
					// succeeds or throws.
					try (InputStream in = response) {
						buf = ImageIO.read(in);
					}
					if (buf != null) {
						ImageIcon result = new ImageIcon(buf);
						// Both the cached task icon and the displayed icon switch to the
						// downloaded image, so later calls take the else branch and return it
						// without a request.
						icon.setTaskIcon(result);
						icon.setIcon(result);
						image = result.getImage();

						// enable save as
						Object saveas = GlobalVariable.getVariable("VIEW_IMAGE_SAVEAS_PATH");
						if (saveas != null && saveas.toString().trim().length() > 0) {
							String fullpath = getUserHome() + File.separator + saveas.toString();

							File dir = new File(fullpath);
							if (dir.exists() == false) dir.mkdirs();

							String filename = fullpath + File.separator + icon.getTaskIconName() + ".png";

							try (FileOutputStream output = new FileOutputStream(filename)) {
								ImageIO.write(buf, "png", output);
							}

							System.out.println("Saving as : " + filename);
						}// enable save as

						return image;
					}// image bitmap found.
				} catch (URLException ex) {
					setCursorDefault();
					showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
							GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getStatusCode() + " - " + ex.getReason()
							+ " : " + ex.getMessage());
					return null;
				} catch (Exception ex) {
					ex.printStackTrace();
					setCursorDefault();
					showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					showStatus(ex.getMessage());
					return null;
				} finally {
					setCursorDefault();
				}
				// Reached only when ImageIO returned null for the downloaded stream.
				return null;
			}
		} else {
			image = icon.getTaskIcon().getImage();
		}

		return image;
	}

	/**
	 * Opens the transaction in the retrieve list's current record. The record's application id
	 * becomes currentApplication, and null ids and names become empty strings. retrieveTransaction
	 * is called with nextPager true and the record's getCustomernameth value as the fallback
	 * customer name.
	 */
	public void retrieveAction() {
		System.out.println("retrieve : row = " + _retrievetable.getSelectedRow()
				+ ", column=" + _retrievetable.getSelectedColumn());

		JideTable table = getRetrieveTable();
		int currow = getPageNavigationBar().getCurrentRecord();
		Object value = table.getModel().getValueAt(currow,
				table.getSelectedColumn());
		RetrieveData data = getRetrieveDataList().get(currow);

		System.out.println("retrieve action row=" + currow + ", value="
				+ value + ", data=" + data);

		if (data != null) {
			currentApplication = (data.getApplicationid() == null ? ""
					: data.getApplicationid());
			String cardid = (data.getCardid() == null ? "" : data.getCardid());
			String custcode = (data.getCustomercode() == null ? "" : data
					.getCustomercode());
			String customername = (data.getCustomernameth() == null ? "" : data.getCustomernameth());

			retrieveTransaction(cardid, custcode, currentApplication, true, customername);
			
			// fsAction becomes edit after the call returns, even if the retrieve failed, because
			// retrieveTransaction handles its own errors and does not report them back.
			fsAction = "edit";//Edit Mode
		}
	}

	/**
	 * Fetches one transaction from the app id's _dc.jsp page with fsAction retrieve and rebuilds
	 * the entry page from it. The task tree comes from the reply's xmlcontent and the header
	 * fields from its other keys. A null argument returns at once, before the current card
	 * changes. With an empty reply, the passed card id stays, currentApplication keeps its earlier
	 * value, and the task list ends up empty.
	 */
	public void retrieveTransaction(String cardid, String custcode, String appid, boolean nextPager, String customername) {
		System.out.println("retrieve transaction : cardid=" + cardid
				+ ", custcode=" + custcode + ", appid=" + appid);

		if (cardid == null || custcode == null || appid == null) {
			return;
		}

		setCurrentCard(cardid);

		String url = composeURL(getAppid().toLowerCase() + "_dc.jsp");

		System.out.println("retrieve action : " + url);
		showStatus("retrieve action : " + url);

		setCursorWait();
		try {

			String category = "";
			String custname = "";
			String xmlcontent = "";
			//
			URLPoster poster = new URLPoster(url);
			assignParameter(poster);

			poster.addParameter("userid", getAccessor().getFsUser());
			poster.addParameter("fsAction", "retrieve");
			poster.addParameter("fsJson", "true");
			poster.addParameter("cardid", cardid);
			poster.addParameter("custcode", custcode);
			poster.addParameter("applicationid", appid);
			poster.addParameter("xmlcontent", " ");

			List<TaskData> requireList = new ArrayList<TaskData>();

			String response = poster.post();
			//
			response = UnicodeUtility.ms874ToUnicode(response);
			//
			System.out.println("response : " + response);

			if (response != null && response.length() > 0) {
				response = response.trim();

				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser.parse(response);
				// The card id and application id in the reply replace the passed ones and are what
				// the fields show; a reply without these keys sets them to null.
				cardid = (String) json.get("cardid");
				currentApplication = (String) json.get("applicationid");
				category = (String) json.get("category");
				custname = (String) json.get("tfullname");
				xmlcontent = (String) json.get("xmlcontent");
			}

			if (custname == null || custname.trim().length() <= 0)
				custname = customername;// super name if not found

			System.out.println("xmlcontent => \n" + xmlcontent);
			loadDataList(xmlcontent, requireList);

			getTaskListRequire().clear();
			if (requireList.size() > 0) {
				getTaskListRequire().addAll(requireList);
			}
			refreshTableRequire();
			
			// The image area is cleared on every retrieve, whether or not the page changes.
			clearImageAction();
			if(nextPager) {
				nextPage();
			}
			getCardidEdit().setText(cardid);
			// Card id and customer code are disabled after a retrieve. A successful saveAction
			// enables both again; insertAction enables only the card id.
			getCardidEdit().setEnabled(false);
			getCustomerCodeEdit().setText(custcode);
			getCustomerCodeEdit().setEnabled(false);
			getCustomerNameEdit().setText(custname);
			getApplicationidEdit().setText(currentApplication);

			System.out.println("category => " + category);
			// A stored category is shown and its field locked; without one the field is emptied
			// and unlocked so a template can be chosen.
			if (category != null && category.trim().length() > 0) {
				getCategoryEdit().setText(category);
				disableCategoryEdit();//Category Lock.
			} else {
				getCategoryEdit().setText("");
				enableCategoryEdit();//Category UnLock.
			}

			getTreeTableRequire().expandAll();//FORCE EXPAND
		} catch (URLException ex) {
			setCursorDefault();
			showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
					GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : "
					+ ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			setCursorDefault();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getMessage());
		} finally {
			setCursorDefault();
		}
	}

	/**
	 * Posts the whole require task tree, wrapped in a root element, to the app id's _dc.jsp page
	 * with the current fsAction, card, application, category and customer code. Three checks run
	 * in order: task XML, category field, card id field. The first that fails shows its message
	 * and stops the save. The card id sent comes from getCurrentCard, while the check reads the
	 * card id field.
	 */
	public void saveAction() {
		System.out.println("save action ...");

		String requireXml = serializeToXML(getTaskListRequire());//TaskList

		// serializeToXML never returns null, so in practice only the empty case triggers this
		// message.
		if (requireXml == null || requireXml.length() <= 0) {
			showMessageDialog("No transactions found");
			return;
		}

		if (getCategoryEdit().getText().trim().length() <= 0) {
			showMessageDialog("Category is undefined");
			return;
		}

		if (getCardidEdit().getText().trim().length() <= 0) {
			showMessageDialog("Cardi ID is undefined");
			return;
		}

		StringBuilder sb = new StringBuilder();
		// For two tasks the content is the root start tag and a newline, each task's XML followed
		// by a newline, then the root end tag.
		sb.append("<root>").append("\n");
		sb.append(requireXml);
		sb.append("</root>");
		System.out.println(sb);

		String cardid = getCurrentCard();
		String appid = getApplicationidEdit().getText();
		String custcode = getCustomerCodeEdit().getText();
		String category = getCategoryEdit().getText();
		System.out.println();

		String url = composeURL(getAppid().toLowerCase() + "_dc.jsp");

		System.out.println("save action : " + url
				+ "?sAction=" + fsAction
				+ "&fsJson=true"
				+ "&fsJsondata=true"
				+ "&fsAjax=true"
				+ "&cardid=" + cardid
				+ "&category=" + category
				+ "&applicationid=" + appid);
		showStatus("save action : " + url);

		setCursorWait();
		try {
			URLPoster poster = new URLPoster(url);
			assignParameter(poster);

			poster.addParameter("userid", getAccessor().getFsUser());
			poster.addParameter("fsAction", fsAction);
			poster.addParameter("fsJson", "true");
			poster.addParameter("fsJsondata", "true");
			poster.addParameter("fsAjax", "true");

			poster.addParameter("cardid", cardid);
			poster.addParameter("applicationid", appid);
			poster.addParameter("category", category);
			poster.addParameter("custcode", custcode);

			poster.addParameter("xmlcontent", sb.toString());

			String response = poster.post();

			// JSON OBJECT
			//
			//  E R R O R :
			//
			//{"type":"error"
			//,"body":"Error Message ....."
			//}

			System.out.println("response : " + response);
			if (response != null && response.length() > 0) {
				response = response.trim();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser.parse(response);

				String type = (String) json.get("type");
				if (type != null && "error".equalsIgnoreCase(type.toString())) {
					String body = (String) json.get("body");
					showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
				} else {
					// On success the server's body text is shown to the user as is.
					String body = (String)json.get("body");
					showMessageDialog(body);

					//refresh all
					fsAction = "enter";//new record
					clearingFields();
					// clearingFields does not enable these two fields, so they are enabled here
					// after a retrieve had disabled them.
					getCustomerCodeEdit().setEnabled(true);
					getCardidEdit().setEnabled(true);
					
					getCardidEdit().requestFocus();
				}
			} else {
				// An empty reply goes back to the previous page without a message and without
				// clearing the entry.
				previousPage();
			}
		} catch (URLException ex) {
			setCursorDefault();
			showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(), GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : " + ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			setCursorDefault();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getMessage());
		} finally {
			setCursorDefault();
		}
	}

	/**
	 * Scans pages for the current card, uploads each one and files it into the task tree by page
	 * number; pages that match no row go to the preview list. A blank current card shows a dialog
	 * and stops before the scanner runs. Scanner failures, including Throwables that are not
	 * Exceptions, reach the outer handler and are reported there.
	 */
	public void scanAction() {
		String cardid = getCurrentCard();
		if (validCardid(cardid, true) == false)
			return;

			try {
				setCursorWait();//WAIT ...

				// Either way the pages are read back afterwards through getImages.
				if(testScanning)
				getScanner().scanTest();//TEST
				else
				getScanner().scan();

				List<ScanImage> imglist = getScanner().getImages();

				if (imglist != null && imglist.size() > 0) {
					// In splitting mode the scanned images go to the split dialog together with
					// the scanner's rows and columns. Only MR_OK replaces the page list with the
					// dialog's result; any other reply ends the method before uploading, and the
					// outer finally restores the cursor.
					if (getScanner().isSpliting()) {
						Image[] images = new Image[imglist.size()];
						int isz = imglist.size();
						for (int i = 0; i < isz; i++) {
							ScanImage si = imglist.get(i);
							images[i] = si.getImage();
						}

						SplitDialog sd = getSplitDialog();
						sd.setColumns(getScanner().getColumns());
						sd.setRows(getScanner().getRows());
						sd.setSourceImages(images);
						sd.split();
						int reply = sd.showDialog();//SHOW MODAL

						if (reply == SplitDialog.MR_OK) {
							imglist = sd.getImages();
						} else
							return;
					}
				}

				if (imglist != null && imglist.size() > 0) {
					DefaultListModel list = getDefaultListModel();

					int isz = imglist.size();
					for (int i = 0; i < isz; i++) {
						ScanImage img = imglist.get(i);
						if (img != null) {
							String url = composeURL(uploadUrlHandler);
							// Scanned pages are posted under the file name the scanner gave them,
							// not the generated scan_ name that browsed files receive.
							String filename = img.getImagefile();

							System.out.println("upload image : " + url + " on "
									+ cardid + " (" + (i + 1) + " of " + isz
									+ ") - " + filename);
							showStatus("upload scan image to " + url + " on "
									+ cardid + " (" + (i + 1) + " of " + isz
									+ ") - " + filename);

							setCursorWait();
							try {
								URLPoster poster = new URLPoster(url);
								assignParameter(poster);

								poster.addParameter("userid", getAccessor().getFsUser());
								poster.addParameter("fsJson", "true");
								poster.addParameter("cardid", cardid);
								poster.addParameter("imageFileName", filename);

								// A null byte buffer reports the page and moves to the next one;
								// the finally block still restores the cursor.
								ByteArrayOutputStream output = getScanner().save(img.getImage());
								if (output == null) {
									showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
											"Acquire image stream fail, Scan image no. " + (i + 1)
											+ " - " + img.getImagefile());
									showStatus("Stream image fail " + img.getImagefile());
									continue;
								}

								ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
								String response = poster.postStream(input);

								// JSON OBJECT
								//
								//{"type":""
								//,"body":"Upload Successful : Data_450.fsg"
								//}
								//
								//
								//  E R R O R :
								//
								//{"type":"error"
								//,"body":"Error Message ....."
								//}

								System.out.println("response : " + response);
								if (response != null && response.length() > 0) {
									response = response.trim();
									JSONParser parser = new JSONParser();
									JSONObject json = (JSONObject) parser.parse(response);

									String type = (String) json.get("type");
									if (type != null
											&& "error".equalsIgnoreCase(type.toString())) {
										String body = (String) json.get("body");
										showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
												body + "\nScan image no. " + (i + 1) + " - "
												+ img.getImagefile());

										// As in the browse upload, the continue prompt appears
										// only while pages remain, and any answer other than
										// NO_OPTION carries on.
										if ((i + 1) < isz) {
											int reply = showConfirmContinue();
											if (reply != JOptionPane.NO_OPTION)
												continue;
											else
												break;
										}
									} else {
										img.setReady(true);

										// The page is marked like the other scan uploads, so the save sends it
										// as a new picture under its uploaded name.
										ImageIcon imageIcon = new ImageIcon(img.getImage());
										imageIcon.setDescription("");
										TaskPreviewImageIcon imgicon = new TaskPreviewImageIcon(imageIcon,
												img.getImagefile(), PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon);
										imgicon.setAction("insert");
										imgicon.setUserdata(filename);
										imgicon.setUserdata2(filename);

										boolean found = false;
										// Page numbers are edited on leaf rows, so every row of the tree is
										// searched, depth first.
										List<TaskData> requireList = new ArrayList<TaskData>();
										collectTasks(getTaskListRequire(), requireList);
										for (TaskData task : requireList) {
											if(task == null) continue;

											// Rows whose parsePageno is 0 or less are skipped. The
											// page's 1-based position is compared with the rest,
											// so the third page (i = 2) goes to the first row,
											// depth first, whose page number is 3.
											int pageno = task.parsePageno();
											if (pageno <= 0) continue;// no page number assigned

											if ((i + 1) == pageno) {
												// The document type here is the matched row's own
												// data parent id, and only the first matching row
												// receives the page.
												imgicon.setDoctype(task.getDataParentId());
												task.getTaskImage().add(imgicon);
												found = true;
												break;
											}//page matching current image index.
										}// for all task require for add image.

										// A page that matches no row falls back to the preview
										// list so it stays reachable.
										if (found == false) {
											list.addElement(imgicon);
										}
									}
								}
							} catch (URLException ex) {
								setCursorDefault();
								showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
										GENERAL_TITLE, ex.getMessage()
										+ "\nScan image no. " + (i + 1) + " - " + img.getImagefile());
								showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : " + ex.getMessage());
							} catch (Exception ex) {
								ex.printStackTrace();
								setCursorDefault();
								showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage() +
										"\nScan image no. " + (i + 1) + " - " + img.getImagefile());
								showStatus(ex.getMessage());
							} finally {
								setCursorDefault();
							}
						}
					}// for upload to handlerUrl.

					getImagePreviewList().updateUI();
					// The tree table is redrawn for pages that were attached to rows.
					refreshTableRequire();
				}
			} catch (Throwable ex) {
				setCursorDefault();
				ex.printStackTrace();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				showStatus(ex.getMessage());
			} finally {
				setCursorDefault();
			}
	}

	/**
	 * Scans and uploads pages for the current card as scanAction does, but sends every accepted
	 * page to the preview list without matching page numbers. Building the preview entry has its
	 * own try, so a failure there is only printed and the upload still stands.
	 */
	public void scanImageToPreview() {
String cardid = getCurrentCard();
if (validCardid(cardid, true) == false)
return;

setCursorWait();
try {
if(testScanning)
getScanner().scanTest();
else
getScanner().scan();

List<ScanImage> imglist = getScanner().getImages();

if (imglist != null && imglist.size() > 0) {
if (getScanner().isSpliting()) {
Image[] images = new Image[imglist.size()];
int isz = imglist.size();
for (int i = 0; i < isz; i++) {
ScanImage si = imglist.get(i);
images[i] = si.getImage();
}

SplitDialog sd = getSplitDialog();
sd.setColumns(getScanner().getColumns());
sd.setRows(getScanner().getRows());
sd.setSourceImages(images);
sd.split();
int reply = sd.showDialog();//SHOW MODAL

// Any split-dialog reply other than MR_OK returns before uploading; the outer finally restores the
// cursor.
if (reply == SplitDialog.MR_OK) {
imglist = sd.getImages();
} else
return;
}
}

if (imglist != null && imglist.size() > 0) {
DefaultListModel list = getDefaultListModel();

int isz = imglist.size();
for (int i = 0; i < isz; i++) {
ScanImage img = imglist.get(i);
if (img != null) {
String url = composeURL(uploadUrlHandler);
String filename = img.getImagefile();

System.out.println("upload image : " + url + " on " + cardid
+ " (" + (i + 1) + " of " + isz + ") - " + filename);
showStatus("upload scan image to " + url + " on " + cardid
+ " (" + (i + 1) + " of " + isz + ") - " + filename);

setCursorWait();
try {
URLPoster poster = new URLPoster(url);
assignParameter(poster);

poster.addParameter("userid", getAccessor().getFsUser());
poster.addParameter("fsJson", "true");
poster.addParameter("cardid", cardid);
poster.addParameter("imageFileName", filename);

ByteArrayOutputStream output = getScanner().save(img.getImage());
if (output == null) {
showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
"Acquire image stream fail, Scan image no. " + (i + 1)
+ " - " + img.getImagefile());
showStatus("Stream image fail " + img.getImagefile());
continue;
}

ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
String response = poster.postStream(input);

// JSON OBJECT
//
//{"type":""
//,"body":"Upload Successful : Data_450.fsg"
//}
//
//
//  E R R O R :
//
//{"type":"error"
//,"body":"Error Message ....."
//}

System.out.println("response : " + response);
if (response != null && response.length() > 0) {
response = response.trim();
JSONParser parser = new JSONParser();
JSONObject json = (JSONObject) parser.parse(response);

String type = (String) json.get("type");
if (type != null
&& "error".equalsIgnoreCase(type.toString())) {
String body = (String) json.get("body");
showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
body + "\nScan image no. " + (i + 1) + " - "
+ img.getImagefile());

if ((i + 1) < isz) {
int reply = showConfirmContinue();
if (reply != JOptionPane.NO_OPTION)
continue;
else
break;
}
} else {
img.setReady(true);

try {
ImageIcon imageIcon = new ImageIcon(img.getImage());
imageIcon.setDescription("");

TaskPreviewImageIcon imgicon = new TaskPreviewImageIcon(
imageIcon, img.getImagefile(),
PREVIEW_DESCRIPTION, img.getImagefile(),
imageIcon);
imgicon.setAction("insert");
imgicon.setUserdata(filename);
imgicon.setUserdata2(filename);

list.addElement(imgicon);
} catch (Exception e) {
e.printStackTrace();
}
}
}
} catch (URLException ex) {
setCursorDefault();
showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
GENERAL_TITLE, ex.getMessage()
+ "\nScan image no. " + (i + 1) + " - " + img.getImagefile());
showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : " + ex.getMessage());
} catch (Exception ex) {
ex.printStackTrace();
setCursorDefault();
showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage() +
"\nScan image no. " + (i + 1) + " - " + img.getImagefile());
showStatus(ex.getMessage());
} finally {
setCursorDefault();
}
}
}// for upload to handlerUrl.

getImagePreviewList().updateUI();
}
} catch (Throwable ex) {
setCursorDefault();
ex.printStackTrace();
showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
showStatus(ex.getMessage());
} finally {
setCursorDefault();
}
}

	/**
	 * Scans pages for the current card and attaches every accepted page, in scan order, to the
	 * TaskImage of the selected row in taskImageColumn. Without a TaskImage in that row, the
	 * scanner is not started and the table is not redrawn. Each page's doctype is the parent
	 * task's data parent id, whereas scanAction uses the matched row's own id.
	 */
	public void scanImageToTable(TreeTable table) {
		System.out.println("scan click : row = " + table.getSelectedRow()
				+ ", column=" + table.getSelectedColumn());

		String cardid = getCurrentCard();
		if (validCardid(cardid, true) == false)
			return;

		setCursorWait();
		try {
			// The row is read before scanning, so the selection at the time of the call decides
			// where every page goes.
			TaskImage task = (TaskImage) table.getModel().getValueAt(
					table.getSelectedRow(), taskImageColumn);
			if (task != null) {
				if(testScanning)
				getScanner().scanTest();
				else
				getScanner().scan();

				List<TaskPreviewImageIcon> list = task.getImages();

				List<ScanImage> imglist = getScanner().getImages();
					if (imglist != null && imglist.size() > 0) {
						if (getScanner().isSpliting()) {
							Image[] images = new Image[imglist.size()];
							int isz = imglist.size();
							for (int i = 0; i < isz; i++) {
								ScanImage si = imglist.get(i);
								images[i] = si.getImage();
							}

							SplitDialog sd = getSplitDialog();
							sd.setColumns(getScanner().getColumns());
							sd.setRows(getScanner().getRows());
							sd.setSourceImages(images);
							sd.split();
							int reply = sd.showDialog();//SHOW MODAL

							// Cancelling the split dialog returns before any upload and before the
							// table is redrawn.
							if (reply == SplitDialog.MR_OK) {
								imglist = sd.getImages();
							} else
								return;
						}
					}

					if (imglist != null && imglist.size() > 0) {
						int isz = imglist.size();
						for (int i = 0; i < isz; i++) {
							ScanImage img = imglist.get(i);
							if (img != null) {
								String url = composeURL(uploadUrlHandler);
								String filename = img.getImagefile();
	
								System.out.println("upload image : " + url + " on "
										+ cardid + " (" + (i + 1) + " of " + isz
										+ ") - " + filename);
								showStatus("upload scan image to " + url + " on "
										+ cardid + " (" + (i + 1) + " of " + isz
										+ ") - " + filename);
	
								setCursorWait();
								try {
									URLPoster poster = new URLPoster(url);
									assignParameter(poster);
	
									poster.addParameter("userid", getAccessor().getFsUser());
									poster.addParameter("fsJson", "true");
									poster.addParameter("cardid", cardid);
									poster.addParameter("imageFileName", filename);
	
									ByteArrayOutputStream output = getScanner().save(img.getImage());
									if (output == null) {
										showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
												"Acquire image stream fail, Scan image no. " + (i + 1)
												+ " - " + img.getImagefile());
										showStatus("Stream image fail " + img.getImagefile());
										continue;
									}
	
									ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
									String response = poster.postStream(input);
	
									// JSON OBJECT
									//
									//{"type":""
									//,"body":"Upload Successful : Data_450.fsg"
									//}
									//
									//
									//  E R R O R :
									//
									//{"type":"error"
									//,"body":"Error Message ....."
									//}
	
									System.out.println("response : " + response);
									if (response != null && response.length() > 0) {
										response = response.trim();
										JSONParser parser = new JSONParser();
										JSONObject json = (JSONObject) parser.parse(response);
	
										String type = (String) json.get("type");
										if (type != null
												&& "error".equalsIgnoreCase(type.toString())) {
											String body = (String) json.get("body");
											showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE,
													body + "\nScan image no. " + (i + 1) + " - "
													+ img.getImagefile());
	
											if ((i + 1) < isz) {
												int reply = showConfirmContinue();
												if (reply != JOptionPane.NO_OPTION)
													continue;
												else
													break;
											}
										} else {
											img.setReady(true);
	
											try {
												ImageIcon imageIcon = new ImageIcon(img.getImage());
												imageIcon.setDescription("");
	
												TaskPreviewImageIcon imgicon = new TaskPreviewImageIcon(
														imageIcon, img.getImagefile(),
														PREVIEW_DESCRIPTION, img.getImagefile(),
														imageIcon);
												imgicon.setAction("insert");
												imgicon.setUserdata(filename);
												imgicon.setUserdata2(filename);
												if (task.getParent() != null) {
													imgicon.setDoctype(task.getParent().getDataParentId());
												}
	
												list.add(imgicon);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}// upload success
									}
								} catch (URLException ex) {
									setCursorDefault();
									showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(),
											GENERAL_TITLE, ex.getMessage()
											+ "\nScan image no. " + (i + 1) + " - " + img.getImagefile());
									showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : " + ex.getMessage());
								} catch (Exception ex) {
									ex.printStackTrace();
									setCursorDefault();
									showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage() +
											"\nScan image no. " + (i + 1) + " - " + img.getImagefile());
									showStatus(ex.getMessage());
								} finally {
									setCursorDefault();
								}
							}
						}// for upload to handlerUrl.
					}

			table.updateUI();
		}// Scan Ok ?
		} catch (Throwable ex) {
			setCursorDefault();
			ex.printStackTrace();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getMessage());
		} finally {
			setCursorDefault();
		}
	}

	/**
	 * Searches transactions on the app id's _c.jsp page with fsAction collect, using the filter
	 * fields, and fills the retrieve table from the reply's com.fs.bean.SCCE035Data array. Results
	 * replace the list only when at least one record came back; otherwise Record not found is
	 * shown and the old rows stay.
	 */
	public void searchAction() {
		String fcardid  = getFCardidEdit().getText();
		String fappid   = getFApplicationidEdit().getText();
		String fcustcode= getFCustomerCodeEdit().getText();
		CategoryItem cat = (CategoryItem)getFCategoryEdit().getSelectedItem();
		// A null selection sends an empty category.
		String fcategory= (cat == null ? "" : cat.getId());
		String fviewtype = "";

		if(getFByAppidEdit().isSelected())
			fviewtype = "applicationid";

		// This test runs last, so when both options are selected the view type is cardid; when
		// neither is selected it is sent empty.
		if(getFByCardidEdit().isSelected())
			fviewtype = "cardid";

		String url = composeURL(getAppid().toLowerCase() + "_c.jsp");
		System.out.println("search action : " + url
				+ " : " +  fviewtype
				+ " : " +  fcardid
				+ " : " +  fappid
				+ " : " +  fcustcode
				+ " : " +  fcategory);
		showStatus("search action : " + url
				+ " : " +  fviewtype
				+ " : " +  fcardid
				+ " : " +  fappid
				+ " : " +  fcustcode
				+ " : " +  fcategory);

		setCursorWait();
		try {
			URLPoster poster = new URLPoster(url);
			assignParameter(poster);

			poster.addParameter("viewtype", fviewtype);//applicationid||cardid?
			poster.addParameter("cardid", fcardid);//cardid
			poster.addParameter("applicationid", fappid);//applicationid
			poster.addParameter("custcode", fcustcode);//custcode
			poster.addParameter("category", fcategory);//category
			poster.addParameter("fsAction", "collect");//report
			poster.addParameter("fsJson", "true");

			ArrayList<RetrieveData> list = new ArrayList<RetrieveData>();

			String response = poster.post();

			if (response != null && response.length() > 0) {
				response = response.trim();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser.parse(response);

				// A reply without this key, or an empty array, leaves the result list empty and
				// leads to Record not found.
				JSONArray array = (JSONArray) json.get("com.fs.bean.SCCE035Data");
				if (array != null) {
					int isz = array.size();

					for (int i = 0; i < isz; i++) {
						JSONObject js = (JSONObject) array.get(i);
						// Null entries are skipped. Every field is cast to String, so a non-string
						// value throws ClassCastException into the general error dialog.
						if (js != null) {
							String cardid = (String) js.get("cardid");
							String applicationid = (String) js.get("applicationid");
							String workflowname = (String) js.get("wfcode");
							String statusname = (String)js.get("statusname");
							String customernameth = (String) js.get("tfullname");
							String customernameen = (String) js.get("efullname");
							String custcode = (String) js.get("custcode");
							String categoryname = (String) js.get("category");

							// The application date is always an empty string, and every row gets
							// the delete icon.
							list.add(new RetrieveData(
									cardid,
									applicationid,
									workflowname,
									statusname,
									customernameth,
									customernameen,
									custcode,
									"",//applicationdate,
									categoryname,
									getDeleteIcon()));
						}
					}// for all record
				}// record found.
			}// response found.

			if (list.size() > 0) {
				JideTable table = getRetrieveTable();

				getRetrieveDataList().clear();
				getRetrieveDataList().addAll(list);

				table.updateUI();
				refreshRetrieveTable();

				// Moves the navigation bar to the first record, which deleteAction and
				// retrieveAction then use as the current record.
				getPageNavigationBar().firstPage();
			} else {
				showMessageDialog("Record not found");
			}
		} catch (URLException ex) {
			setCursorDefault();
			showErrorDialog(ex.getStatusCode() + " - " + ex.getReason(), GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getStatusCode() + " - " + ex.getReason() + " : " + ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			setCursorDefault();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			showStatus(ex.getMessage());
		} finally {
			setCursorDefault();
		}
	}

	/**
	 * Returns false for a null or whitespace-only card id and shows a Card ID required dialog only
	 * when showDialog is true. keyExit passes false, so a blank field is left silently; the scan
	 * actions and browseImageToPreview pass true.
	 */
	public boolean validCardid(String cardid, boolean showDialog) {
		if (cardid == null || cardid.trim().length() <= 0) {
			if (showDialog) showMessageDialog("Card ID required", "Validate Error");
			return false;
		} else {
			return true;
		}
	}
}
