/*
 * Swing screen logic that links a card ID to scanned or browsed document images and sends them to
 * a web server. A search or lookup fills a result table, and retrieveAction or keyExit then sets
 * the current card together with its group, application, status and date fields. loadDataList asks
 * the server for the card's document types and already stored files, split into a required task
 * list and another task list. Images come from the scanner or a file chooser, are uploaded one at
 * a time to jsp/scanUpload.jsp, and are attached to a task row or to the unassigned preview list.
 * saveAction and completeAction turn the tasks that hold images into an XML string and post it
 * with the current-record fields, so those fields must be set first.
 */
package scce.scce005;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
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
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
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

public class SCCE005 extends SCCE005UI {
	/**
	 * When true, scanAction, scanImageToPreview and scanImageToTable call scanTest() on the
	 * scanner instead of scan().
	 */
	boolean testScanning = false;
	/**
	 * Parses the applydate strings from server JSON into java.sql.Date values in keyExit and
	 * searchAction.
	 */
	BeanUtility butil = new BeanUtility();
	/**
	 * Group id the server returned for the current card; loadDataList sends it to the
	 * document-type request, and save and complete post it as groupid. keyExit and retrieveAction
	 * reset it to "" before their request.
	 */
	String currentGroup = "";
	/**
	 * Current-record state, filled by retrieveAction from the selected row or by keyExit from the
	 * server reply, and posted back by saveAction and completeAction as queryid/applicationid,
	 * querystatus and querydate; clearingFields resets these fields to "".
	 */
	String currentApplication = null;
	String currentStatus = null;
	/**
	 * Unlike the other current fields, this one is sent only by retrieveAction's request and never
	 * by save or complete.
	 */
	String currentScanStatus = null;
	/**
	 * Null when the record has no apply date; save and complete then post an empty querydate, and
	 * retrieveAction leaves applydate out.
	 */
	Date currentDate = null;
	/**
	 * Maps scan-status codes to display text. init fills it later on the event thread from
	 * lookup/scan_status.xml, and searchAction reads it for each result row, where an unknown code
	 * or a map not yet loaded gives a null description.
	 */
	Map<String, String> scanStatusDescriptionMap = new HashMap<String, String>();

	/**
	 * Passes the default server base to setUrl when the screen is built.
	 */
	public SCCE005() {
		super();
		this.setUrl("http://localhost:8080/SCC");
	}

	/**
	 * Launches this screen through the inherited startApplication helper with the command-line
	 * arguments.
	 */
	public static void main(String[] args) {
		startApplication(args, new SCCE005());
	}

	/**
	 * Yields the reqflag attribute of the saved XML: "1" as soon as any required task holds at
	 * least one image, otherwise "0", which includes an empty list or one holding only null
	 * entries. Example: required tasks with 0, 2 and 0 images give "1".
	 */
	String getDocRequireStatus() {
		List<TaskData> list = this.getTaskListRequire();
		for(TaskData task : list) {
			if(task==null)
				continue;
			if(task.getTaskImage().getImages().size()>0) {
				return "1";
			}
		}
		return "0";
	}

	/**
	 * Searches the lists in argument order and returns the first task whose doctype equals the
	 * argument, or null when nothing matches or lists is null or empty. Because loadDataList
	 * passes the required list first, a doctype present in both lists resolves to the required
	 * task. doctype must not be null, since equals is called on it.
	 */
	TaskData getTaskByType(String doctype, List<TaskData>... lists) {
		if(lists==null) {
			return null;
		}
		for(List<TaskData> list : lists) {
			for(TaskData task : list) {
				if(task==null)
					continue;
				if(doctype.equals(task.getDoctype())) {
					return task;
				}
			}
		}
		return null;
	}
	
	/**
	 * Fills the two caller-supplied lists in two requests, and any exception from posting or
	 * parsing propagates to the caller. The first request lists document types by group and the
	 * second lists the files already stored for the card. The lists are appended to, not cleared,
	 * so callers pass fresh lists and copy them into the tables afterwards, as keyExit and
	 * retrieveAction do.
	 */
	void loadDataList(String groupid, String cardid, 
			List<TaskData> requireList, List<TaskData> noneList) throws URLException, Exception {
		String url = this.composeURL("jsp/scce005_getdoctype.jsp");
		System.out.println("load data : "+url);
		
		this.showStatus("load data : "+url);
		URLPoster poster = new URLPoster(url);
		this.assignParameter(poster);
		poster.addParameter("userid", this.getAccessor().getFsUser());
		poster.addParameter("groupid", groupid);
		String response = poster.post();
		System.out.println("response : "+response);
		// A null or empty reply builds no tasks; the second request still runs, but with both
		// lists empty every stored file it reports is dropped, because getTaskByType finds no
		// match.
		if(response!=null && response.length()>0) {
			response = response.trim();
			DOMReader dom = new DOMReader();
			Document doc = dom.parseXML(response);
			if(doc!=null) {
				Element root = doc.getDocumentElement();
				// Each element child of the root is a group. A required attribute equal to "1"
				// sends every document element inside it to requireList, and any other value,
				// including an absent attribute, sends them to noneList. The ELEMENT_NODE checks
				// skip text and comment nodes at both levels.
				for(int i=0, isz = root.getChildNodes().getLength(); i<isz; i++) {
					Node groupnode = root.getChildNodes().item(i);
					if(groupnode.getNodeType()==Node.ELEMENT_NODE) {
						Element group = (Element)groupnode;
						String required = group.getAttribute("required");
						if("1".equals(required)) {
							for(int k=0, ksz=group.getChildNodes().getLength(); k<ksz; k++) {
								Node nodeitem = group.getChildNodes().item(k);
								if(nodeitem.getNodeType()==Node.ELEMENT_NODE) {
									Element node = (Element)nodeitem;
									// Each document element gives a TaskData whose doctype is the
									// name attribute, whose images come from createTaskImages on
									// the docname value, with an empty third field and the shared
									// scan, browse and print icons.
									String doctype = node.getAttribute("name");
									String docname = this.getNodeValue(node, "docname");
									if(doctype!=null && docname!=null) {
										requireList.add(new TaskData(doctype, 
												this.createTaskImages(docname), 
												"", 
												this.getScanIcon(), 
												this.getBrowseIcon(), 
												this.getPrintIcon()));
									}
								}
							}
						}
						else {
							for(int k=0, ksz=group.getChildNodes().getLength(); k<ksz; k++) {
								Node nodeitem = group.getChildNodes().item(k);
								if(nodeitem.getNodeType()==Node.ELEMENT_NODE) {
									Element node = (Element)nodeitem;
									String doctype = node.getAttribute("name");
									String docname = this.getNodeValue(node, "docname");
									if(doctype!=null && docname!=null) {
										noneList.add(new TaskData(doctype, 
												this.createTaskImages(docname), 
												"", 
												this.getScanIcon(), 
												this.getBrowseIcon(), 
												this.getPrintIcon()));
									}
								}
							}							
						}
					}
				}
			}
			System.out.println("require list : "+requireList);
			System.out.println("require none list : "+noneList);
		}
		
		// The second request is keyed by card rather than group, and the id attribute of each root
		// child names a doctype from the first request.
		url = this.composeURL("jsp/scce005_getdatadoc.jsp");
		System.out.println("load data : "+url);
		
		this.showStatus("load data : "+url);
		poster = new URLPoster(url);
		this.assignParameter(poster);
		poster.addParameter("userid", this.getAccessor().getFsUser());
		poster.addParameter("cardid", cardid);
		response = poster.post();
		System.out.println("response : "+response);
		if(response!=null && response.length()>0) {
			response = response.trim();
			DOMReader dom = new DOMReader();
			Document doc = dom.parseXML(response);
			if(doc!=null) {
				Element root = doc.getDocumentElement();
				for(int i=0, isz = root.getChildNodes().getLength(); i<isz; i++) {
					Node docnode = root.getChildNodes().item(i);
					if(docnode.getNodeType()==Node.ELEMENT_NODE) {
						Element group = (Element)docnode;
						String doctype = group.getAttribute("id");
						if(doctype!=null) {
							// Files listed under a doctype that neither list contains are ignored.
							TaskData task = this.getTaskByType(doctype, requireList, noneList);
							if(task!=null) {
								for(int k=0, ksz=group.getChildNodes().getLength(); k<ksz; k++) {
									Node nodeitem = group.getChildNodes().item(k);
									if(nodeitem.getNodeType()==Node.ELEMENT_NODE) {
										Element node = (Element)nodeitem;
										String filename = node.getAttribute("filename");
										// Elements with an empty or absent filename attribute add
										// nothing. Each stored file becomes an entry named by its
										// server file name, drawn with the generic file icon and
										// given null as its last constructor argument, whereas the
										// upload paths pass the loaded ImageIcon there;
										// loadPreviewImage fetches by name any entry whose
										// getTaskIcon() is null.
										if(filename!=null && filename.length()>0) {
											TaskPreviewImageIcon icon = new TaskPreviewImageIcon(this.getFileImageIcon(), 
													filename, 
													PREVIEW_DESCRIPTION, 
													filename, 
													null);
											task.getTaskImage().add(icon);
										}
									}
								}
							}
						}
					}
				}
			}						
		}		
	}
	
	/**
	 * Builds one self-closing doctype element per task that holds images, with no enclosing root;
	 * tasks without images and null entries are skipped, so a list with no images gives "".
	 * Example: doctype D1 with images named a and b and status reqbox gives <doctype  id="D1"
	 * flag="" count="2" page1="a" page2="b" status="reqbox" />, with two spaces after the element
	 * name.
	 */
	String serializeToXML(List<TaskData> list, String status) {
		StringBuilder sb = new StringBuilder();
		if(list!=null) {
			for(TaskData task : list) {
				if(task==null)
					continue;
				List<TaskPreviewImageIcon> imagelist = task.getTaskImage().getImages();
				if(imagelist.size()>0) {
					sb.append("<doctype ");
					sb.append(" id=\"").append(task.getDoctype()).append("\"");
					sb.append(" flag=\"\"");
					sb.append(" count=\"").append(task.getTaskImage().getImages().size()).append("\"");
					for(int i=0, isz = imagelist.size(); i<isz; i++) {
						TaskPreviewImageIcon icon = imagelist.get(i);
						// Page attributes are numbered from 1 in list order, so the order of
						// images in the TaskImage decides which file becomes page1.
						sb.append(" page").append(i+1).append("=\"").append(icon.getTaskIconName()).append("\"");
					}
					sb.append(" status=\"").append(status).append("\"");
					sb.append(" />");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Lists the preview-list entries whose isDemoShowing() is false, joined by commas with no
	 * trailing comma; saveAction and completeAction send the result as xdtcancel. Example:
	 * scan_1.fsg (false), scan_2.fsg (true) and scan_3.fsg (false) give "scan_1.fsg,scan_3.fsg".
	 * The casts require a DefaultListModel holding TaskPreviewImageIcon entries.
	 */
	String serializeUnuseImages() {
		StringBuilder sb = new StringBuilder();
		DefaultListModel listmodel = (DefaultListModel)this.getImagePreviewList().getModel();
		for(int i=0, isz = listmodel.size(); i<isz; i++) {
			TaskPreviewImageIcon icon = (TaskPreviewImageIcon)listmodel.getElementAt(i);
			if(icon!=null && !icon.isDemoShowing()) {
				if(sb.length()>0)
					sb.append(",");
				sb.append(icon.getTaskIconName());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Issues two GETs and then two POSTs to jsp/track.jsp, reusing the same getter and the same
	 * poster for the second call, and prints each reply; errors are only printed.
	 */
	void testTrack() {
		try {
			URLGetter getter = new URLGetter(composeURL("jsp", "track.jsp"));
			String response = getter.get();
			System.out.println("get response : "+response);
			response = getter.get();
			System.out.println("get response : "+response);
			URLPoster poster = new URLPoster(composeURL("jsp", "track.jsp"));
			String response1 = poster.post();
			System.out.println("post response : "+response1);
			response1 = poster.post();
			System.out.println("post response : "+response1);			
		} catch(URLException ex) {
			ex.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the navigation bar's current record as the index into getRetrieveDataList(), not the
	 * table selection. A null card id passes null text to the one-argument doDeleteAction;
	 * otherwise the id is bracketed, so 1234 becomes "[1234]".
	 */
	@Override
	protected void doDeleteAction() {
		int currow = this.getPageNavigationBar().getCurrentRecord();
		RetrieveData data = this.getRetrieveDataList().get(currow);
		if(data!=null) {
			String text = data.getCardid()==null?null:"["+data.getCardid()+"]";
			this.doDeleteAction(text);
		}
	}

	/**
	 * Requires a current card, with validCardid showing a dialog otherwise, then lets the user
	 * pick files and uploads each one to jsp/scanUpload.jsp under a generated name. Successful
	 * uploads are appended to the unassigned preview list, not to a task row.
	 */
	@Override
	public void browseImageToPreview() {
		String cardid = this.getCurrentCard();
		if(!this.validCardid(cardid, true))
			return;
		JFileChooser dialog = this.getBrowsePreviewDialog();
		// curdir carries over between browse calls and is updated to each uploaded file's folder,
		// so the next chooser opens where the last file came from.
		if(curdir!=null)
			dialog.setCurrentDirectory(curdir);
		int reply = dialog.showOpenDialog(this.getParent());
		if(reply == JFileChooser.CANCEL_OPTION)
			return;
		File[] files = null;
		// With multi-selection off, a one-element array is built so the loop below handles both
		// modes the same way.
		if(dialog.isMultiSelectionEnabled()) {
			files = dialog.getSelectedFiles();
		}
		else {
			files = new File[]{dialog.getSelectedFile()};	
		}
		if(files!=null) {
			DefaultListModel list = this.getDefaultListModel();
			for(int i=0, isz = files.length; i<isz; i++) {
				File file = files[i];
				// Directories in the selection are skipped without a message.
				if(file.isFile()) {
					curdir = file.getParentFile();
					String url = this.composeURL("jsp/scanUpload.jsp");
					// The server name is scan_ plus System.nanoTime() plus .fsg, for example
					// scan_123456789.fsg, so it differs from the local file name, which goes only
					// into the entry's last constructor argument.
					String filename = "scan_"+System.nanoTime()+".fsg";
					System.out.println("upload image : "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+file.getAbsolutePath());
					this.showStatus("upload image to "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+file.getAbsolutePath());
					this.setCursorWait();
					try {
						URLPoster poster = new URLPoster(url);
						this.assignParameter(poster);
						poster.addParameter("userid", this.getAccessor().getFsUser());
						poster.addParameter("fsJson", "true");
						poster.addParameter("cardid", cardid);
						poster.addParameter("imageFileName", filename);						
						// postStream sends the file body. A reply of type error shows its body,
						// and the user is asked whether to continue only when more files remain: a
						// failure on file 2 of 3 asks, a failure on file 3 of 3 does not.
						String response = poster.postStream(file);
						System.out.println("response : "+response);
						if(response!=null && response.length()>0) {
							response = response.trim();
							JSONParser parser = new JSONParser();
							JSONObject json = (JSONObject)parser.parse(response);
							String type = (String)json.get("type");
							if(type != null && "error".equalsIgnoreCase(type.toString())) {
								String body = (String)json.get("body");
								this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
								if(i+1<isz) {
									reply = this.showConfirmContinue();
									if(reply==JOptionPane.NO_OPTION)
										break;
								}
							}
							else {
								System.out.println("loading image preview : "+file.getAbsolutePath());								
								try {
									// The preview is read from the local file, not downloaded back
									// from the server; a failure here is only printed, so the file
									// stays uploaded but gets no list entry.
									ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
									imageIcon.setDescription("");
									list.addElement(new TaskPreviewImageIcon(imageIcon, 
											filename, 
											PREVIEW_DESCRIPTION, 
											filename, 
											imageIcon,
											file.getName()));	
								} catch(Exception e) {
									e.printStackTrace();
								}								
							}
						}
					} catch(URLException ex) {
						// A network or parse failure on one file shows an error and moves on to
						// the next file instead of ending the batch; the finally block restores
						// the cursor after every file.
						this.setCursorDefault();
						this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
						this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
						continue;
					} catch(Exception ex) {
						ex.printStackTrace();
						this.setCursorDefault();
						this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
						this.showStatus(ex.getMessage());
						continue;
					} finally {
						this.setCursorDefault();
					}
				}
			}
			// updateUI makes the list repaint after entries were added to its model.
			this.getImagePreviewList().updateUI();
		}
	}		
	
	/**
	 * Same upload flow as browseImageToPreview, but each accepted file is added to the TaskImage
	 * held in the selected row's taskImageColumn cell, and the card id is read for each file from
	 * getCurrentCard without a validCardid check.
	 */
	@Override
	public void browseImageToTable(TreeTable table) {
		System.out.println("browse image to table : row = "+table.getSelectedRow()+", column="+table.getSelectedColumn());
		JFileChooser dialog = this.getBrowseImageDialog();
		if(curdir!=null)
			dialog.setCurrentDirectory(curdir);
		int reply = dialog.showOpenDialog(this.getParent());
		if(reply == JFileChooser.CANCEL_OPTION)
			return;
		File[] files = null;
		if(dialog.isMultiSelectionEnabled()) {
			files = dialog.getSelectedFiles();
		}
		else {
			files = new File[]{dialog.getSelectedFile()};	
		}
		if(files!=null) {
			// When the selected row's cell holds no TaskImage, nothing is uploaded even though
			// files were chosen.
			TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
			if(task!=null) {
				List<TaskPreviewImageIcon> list = task.getImages();
				for(int i=0, isz = files.length; i<isz; i++) {
					File file = files[i];
					if(file.isFile()) {
						curdir = file.getParentFile();
						String cardid = this.getCurrentCard();
						String url = this.composeURL("jsp/scanUpload.jsp");
						String filename = "scan_"+System.nanoTime()+".fsg";
						System.out.println("upload image : "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+file.getAbsolutePath());
						this.showStatus("upload image to "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+file.getAbsolutePath());
						this.setCursorWait();
						try {
							URLPoster poster = new URLPoster(url);
							this.assignParameter(poster);
							poster.addParameter("userid", this.getAccessor().getFsUser());
							poster.addParameter("fsJson", "true");
							poster.addParameter("cardid", cardid);
							poster.addParameter("imageFileName", filename);						
							String response = poster.postStream(file);
							System.out.println("response : "+response);
							if(response!=null && response.length()>0) {
								response = response.trim();
								JSONParser parser = new JSONParser();
								JSONObject json = (JSONObject)parser.parse(response);
								String type = (String)json.get("type");
								if(type != null && "error".equalsIgnoreCase(type.toString())) {
									String body = (String)json.get("body");
									this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
									if(i+1<isz) {
										reply = this.showConfirmContinue();
										if(reply==JOptionPane.NO_OPTION)
											break;
									}
								}
								else {
									System.out.println("loading image : "+file.getAbsolutePath());
									try {
										ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
										imageIcon.setDescription("");
										list.add(new TaskPreviewImageIcon(imageIcon, 
												filename, 
												PREVIEW_DESCRIPTION, 
												filename, 
												imageIcon,
												file.getName()));	
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
							}
						} catch(URLException ex) {
							this.setCursorDefault();
							this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
							this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
							continue;
						} catch(Exception ex) {
							ex.printStackTrace();
							this.setCursorDefault();
							this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
							this.showStatus(ex.getMessage());
							continue;
						} finally {
							this.setCursorDefault();
						}
					}
				}
				table.updateUI();
			}
		}
	}

	/**
	 * Resets the current-record state to empty strings and the date to null, empties the card id,
	 * replaces both task lists with empty lists and refreshes their tables, then clears the images
	 * through clearImageAction. insertAction calls it, as do save and complete for a record opened
	 * in new-entry mode.
	 */
	public void clearingFields() {
		currentApplication = "";
		currentGroup = "";
		currentScanStatus = "";
		currentStatus = "";
		currentDate = null;
		this.setCurrentCard("");
		this.getCardidEdit().setText("");
		// The empty lists are copied in through clear and addAll, which keeps the list objects
		// returned by the getters and changes only their contents.
		List<TaskData> requireList = new ArrayList<TaskData>();
		List<TaskData> noneList = new ArrayList<TaskData>();
		this.getTaskListRequire().clear();
		this.getTaskListRequire().addAll(requireList);
		this.refreshTableRequire();
		this.getTaskListRequireNone().clear();
		this.getTaskListRequireNone().addAll(noneList);
		this.refreshTableRequireNone();
		this.clearImageAction();
	}
	
	/**
	 * Posts the XML to the screen's _update.jsp with fsAction and mode set to update, exactly as
	 * saveAction does. The request is sent only when at least one task in either list holds
	 * images; otherwise only "No transactions found" is shown.
	 */
	@Override
	public void completeAction() {
		System.out.println("complete action ...");
		// reqbox and nreqbox become the status attribute of each doctype element, marking which
		// list it came from.
		String requireXml = this.serializeToXML(this.getTaskListRequire(), "reqbox");
		String requireNoneXml = this.serializeToXML(this.getTaskListRequireNone(), "nreqbox");
		System.out.println("require : "+requireXml);
		System.out.println("require : "+requireNoneXml);
		if((requireXml!=null && requireXml.length()>0) || 
			(requireNoneXml!=null && requireNoneXml.length()>0)) {
			String unused = this.serializeUnuseImages();
			System.out.println("unused images : "+unused);
			StringBuilder sb = new StringBuilder();
			// The document is an XML declaration, then a root carrying reqflag from
			// getDocRequireStatus, then the required doctype elements followed by the other ones.
			sb.append("<?xml version=\"1.0\" ?>");
			sb.append("<root")
				.append(" reqflag=\"").append(this.getDocRequireStatus()).append("\"")
				.append(">");				
			sb.append(requireXml);
			sb.append(requireNoneXml);
			sb.append("</root>");
			System.out.println(sb);
			String cardid = this.getCurrentCard();
			// The endpoint is the app id in lower case followed by _update.jsp; an app id of ABC
			// posts to abc_update.jsp.
			String url = this.composeURL(this.getAppid().toLowerCase()+"_update.jsp");
			System.out.println("complete action : "+url);		
			this.showStatus("complete action : "+url);
			this.setCursorWait();
			try {
				URLPoster poster = new URLPoster(url);
				this.assignParameter(poster);
				poster.addParameter("userid", this.getAccessor().getFsUser());
				poster.addParameter("fsAction", "update");
				poster.addParameter("fsJson", "true");
				poster.addParameter("mode", "update");
				poster.addParameter("cardid", cardid);
				poster.addParameter("groupid", currentGroup);
				poster.addParameter("updateflag", "05");
				poster.addParameter("xdtdata", sb.toString());
				poster.addParameter("xdtcancel", unused);
				poster.addParameter("queryid", currentApplication);
				// querydate is "" when no date is set; otherwise it uses getDateFormat, the same
				// format the other requests use for applydate.
				poster.addParameter("querydate", this.currentDate==null?"":this.getDateFormat().format(currentDate));
				poster.addParameter("querystatus", currentStatus);
				poster.addParameter("applicationid", currentApplication);				
				String response = poster.post();
				System.out.println("response : "+response);
				if(response!=null && response.length()>0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(response);
					String type = (String)json.get("type");
					// On an error reply the screen stays on the current page with its tasks and
					// images unchanged.
					if(type != null && "error".equalsIgnoreCase(type.toString())) {
						String body = (String)json.get("body");
						this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
						return;
					}
					this.showMessageDialog((String)json.get("body"));
					// An enabled card field means the record was opened through insertAction, so
					// the form is cleared for the next card; a disabled one means retrieveAction
					// opened it, and the screen goes back with previousPage. An empty reply skips
					// the message and goes straight to previousPage.
					if(this.getCardidEdit().isEnabled()) {
						this.clearingFields();
						return;
					}
				}
				this.previousPage();
			} catch(URLException ex) {
				this.setCursorDefault();
				this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
			} catch(Exception ex) {
				ex.printStackTrace();
				this.setCursorDefault();
				this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getMessage());
			} finally {
				this.setCursorDefault();
			}
			// This return keeps the "No transactions found" message for the branch where nothing
			// was sent.
			return;
		}
		this.showMessageDialog("No transactions found");		
	}

	/**
	 * Deletes the record at the navigation bar's current record by posting fsAction delete to the
	 * screen's _dc.jsp with that row's card, application, statuses and date, each null sent as "".
	 * After a non-empty reply that is not an error, searchAction reruns with the current filters
	 * to refresh the table; an empty reply leaves the table unchanged.
	 */
	@Override
	public void deleteAction() {
		System.out.println("delete action ...");
		JideTable table = this.getRetrieveTable();
		int currow = this.getPageNavigationBar().getCurrentRecord();
		// value is read only for the log line below.
		Object value = table.getModel().getValueAt(currow, table.getSelectedColumn());
		RetrieveData data = this.getRetrieveDataList().get(currow);
		System.out.println("delete action row="+currow+", value="+value+", data="+data);
		if(data!=null) {
			String cardid = data.getCardid()==null?"":data.getCardid();
			String appid = data.getApplicationid()==null?"":data.getApplicationid();
			String scanstatus = data.getScanstatus()==null?"":data.getScanstatus();
			String status = data.getApplicationstatus()==null?"":data.getApplicationstatus();
			Date date = data.getApplydate();
			String url = this.composeURL(this.getAppid().toLowerCase()+"_dc.jsp");
			System.out.println("delete action : "+url);		
			this.showStatus("delete action : "+url);
			this.setCursorWait();
			try {
				URLPoster poster = new URLPoster(url);
				this.assignParameter(poster);
				poster.addParameter("userid", this.getAccessor().getFsUser());
				poster.addParameter("fsAction", "delete");
				poster.addParameter("fsJson", "true");
				poster.addParameter("cardid", cardid);
				poster.addParameter("applicationid", appid);
				poster.addParameter("status", status);
				poster.addParameter("scanstatus", scanstatus);
				poster.addParameter("applydate", date==null?"":this.getDateFormat().format(date));				
				String response = poster.post();
				System.out.println("response : "+response);
				if(response!=null && response.length()>0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(response);
					String type = (String)json.get("type");
					if(type != null && "error".equalsIgnoreCase(type.toString())) {
						String body = (String)json.get("body");
						this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
						return;
					}
					this.searchAction();
				}
			} catch(URLException ex) {
				this.setCursorDefault();
				this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
			} catch(Exception ex) {
				ex.printStackTrace();
				this.setCursorDefault();
				this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getMessage());
			} finally {
				this.setCursorDefault();
			}
		}
	}

	/**
	 * Loads the scan-status descriptions, deferred with invokeLater so it runs on the event thread
	 * after the current event. Each Map in the parsed vector that has both a STATUS and a
	 * DESCRIPTION string adds one entry, and a later duplicate status overwrites the earlier one.
	 * A failure shows an error dialog and leaves the map partly or fully empty.
	 */
	@Override
	public void init() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String url = SCCE005.this.composeURL("lookup", "scan_status.xml");
				System.out.println("loading url : "+url);
				SCCE005.this.showStatus("loading url : "+url);
				SCCE005.this.setCursorWait();
				try {
					URLGetter getter = new URLGetter(url);
					String response = getter.get();
					System.out.println("response : "+response);
					if(response!=null) {
						response = response.trim();
						// loadXML returns a vector in which only Map items are read, by the keys
						// STATUS and DESCRIPTION; items of any other type are ignored.
						DOMReader dom = new DOMReader(1);
						Vector<Object> vec = dom.loadXML(response);
						System.out.println(vec);
						for(Object o : vec) {
							if(o instanceof Map) {
								Map map = (Map) o;
								String status = (String)map.get("STATUS");
								String description = (String)map.get("DESCRIPTION");
								if(status!=null && description!=null) {
									SCCE005.this.scanStatusDescriptionMap.put(status, description);
								}
							}
						}
					}
				} catch(URLException ex) {
					ex.printStackTrace();
					SCCE005.this.setCursorDefault();
					SCCE005.this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
					SCCE005.this.showStatus(ex.getMessage());
				} catch(Exception ex) {
					ex.printStackTrace();
					SCCE005.this.setCursorDefault();
					SCCE005.this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					SCCE005.this.showStatus(ex.getMessage());
				} finally {
					SCCE005.this.setCursorDefault();
				}
				
			}
		});
	}

	/**
	 * Starts a new entry: clears the form, moves to the next page and enables the card field,
	 * whose enabled state later makes saveAction and completeAction clear the form rather than go
	 * back.
	 */
	@Override
	public void insertAction() {
		this.clearingFields();
		this.nextPage();
		this.getCardidEdit().setEnabled(true);
		this.getCardidEdit().requestFocus();
	}

	/**
	 * Runs when the card field is left holding a non-blank value: makes it the current card, posts
	 * fsAction collect in insert mode to _dc.jsp, copies the reply's group, status, scan status,
	 * application id and apply date into the current fields, then loads the task lists. Blank
	 * input does nothing and shows no dialog.
	 */
	@Override
	public void keyExit() {
		System.out.println("key exit : "+this.getCardidEdit().getText());
		if(this.validCardid(this.getCardidEdit().getText(), false)) {
			// Reset first so that an empty reply loads the tasks with group "" instead of the
			// previous card's group.
			this.currentGroup = "";
			String cardid = this.getCardidEdit().getText();
			this.setCurrentCard(cardid);
			String url = this.composeURL(this.getAppid().toLowerCase()+"_dc.jsp");
			System.out.println("key exit : "+url);
			this.showStatus("key exit : "+url);
			this.setCursorWait();
			try {
				List<TaskData> requireList = new ArrayList<TaskData>();
				List<TaskData> noneList = new ArrayList<TaskData>();
				URLPoster poster = new URLPoster(url);
				this.assignParameter(poster);
				poster.addParameter("userid", this.getAccessor().getFsUser());
				poster.addParameter("fsAction", "collect");
				poster.addParameter("fsJson", "true");
				poster.addParameter("mode", "insert");
				poster.addParameter("cardid", cardid);
				String response = poster.post();
				if(response!=null && response.length()>0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(response);
					// A key missing from the reply sets the matching field to null, since json.get
					// returns null for it.
					currentGroup = (String)json.get("groupid");
					currentStatus = (String)json.get("status");
					currentScanStatus = (String)json.get("scanstatus");
					currentApplication = (String)json.get("applicationid");
					String applydatestr = (String)json.get("applydate");
					// A response with no date clears the previous card's date.
					if(applydatestr != null && applydatestr.trim().length()>0) {
						currentDate = butil.parseSQLDate(applydatestr);
					}
					else {
						currentDate = null;
					}
				}
				// loadDataList runs even when the reply was empty, using whatever currentGroup
				// holds at that point.
				this.loadDataList(currentGroup, cardid, requireList, noneList);
				// Both lists are replaced even when empty, so no task of the previous card stays.
				this.getTaskListRequire().clear();
				this.getTaskListRequire().addAll(requireList);
				this.refreshTableRequire();
				this.getTaskListRequireNone().clear();
				this.getTaskListRequireNone().addAll(noneList);
				this.refreshTableRequireNone();

			} catch(URLException ex) {
				this.setCursorDefault();
				this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
			} catch(Exception ex) {
				ex.printStackTrace();
				this.setCursorDefault();
				this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getMessage());
			} finally {
				this.setCursorDefault();
			}
		}
	}
	
	/**
	 * Returns the image to show for an entry. With a task icon set, that icon's image is returned
	 * at once. Without one but with a name, the image is fetched from jsp/scanViewer.jsp, and a
	 * repeat call for an entry already marked loaded returns null. With neither, the entry's own
	 * icon image is returned.
	 */
	@Override
	public Image loadPreviewImage(TaskPreviewImageIcon icon, String cardid) {
		Image image = icon.getImageIcon().getImage();
		if(icon.getTaskIcon()==null) {
			if(icon.getTaskIconName()!=null && icon.getTaskIconName().length()>0) {
				if(icon.isAlreadyLoaded()) {
					return null;
				}
				String url = this.composeURL("jsp/scanViewer.jsp");
				System.out.println("load image : "+url+" : "+icon.getTaskIconName()+" : "+cardid);
				this.showStatus("load image : "+url+" : "+icon.getTaskIconName()+" : "+cardid);
				this.setCursorWait();
				try {
					// The seed parameter carries System.nanoTime(), so each request has a
					// different value, while the card id and the entry name select the image.
					URLGetter getter = new URLGetter(this.composeURL("jsp/scanViewer.jsp"));
					this.assignParameter(getter);
					getter.addParameter("userid", this.getAccessor().getFsUser());
					getter.addParameter("cardid", cardid);
					getter.addParameter("image", icon.getTaskIconName());
					getter.addParameter("seed", ""+System.nanoTime());
					InputStream response = getter.getStream();
					// A null stream returns the current image without marking the entry loaded, so
					// a later call tries the request again.
					if(response==null) {
						return image;
					}
					// The entry is marked loaded before decoding, so when ImageIO returns null
					// this call returns null and later calls stop at the alreadyLoaded check
					// without requesting the image again.
					icon.setAlreadyLoaded(true);
					BufferedImage buf;
					// ImageIO.read leaves the stream open, so it is closed here.
					try {
						buf = ImageIO.read(response);
					} finally {
						response.close();
					}
					if(buf!=null) {
						ImageIcon result = new ImageIcon(buf);
						// Once the task icon is set, later calls take the other branch and return
						// this image without a request.
						icon.setTaskIcon(result);
						icon.setIcon(result);
						image = result.getImage();					
						//save the loaded image
						Object saveas = GlobalVariable.getVariable("VIEW_IMAGE_SAVEAS_PATH");
						if(saveas!=null && saveas.toString().trim().length()>0) {
							String fullpath = this.getUserHome()+File.separator+saveas.toString();
							File dir = new File(fullpath);
							if(!dir.exists()) {
								dir.mkdirs();
							}
							String filename = fullpath+File.separator+icon.getTaskIconName()+".png";
							// The write is skipped without a message when the resolved file would
							// lie outside that folder.
							if(this.isWithinFolder(dir, new File(filename))) {
								// The stream is closed whether or not the write succeeds; a failed
								// copy is shown, and the loaded image is still returned.
								try (FileOutputStream output = new FileOutputStream(filename)) {
									ImageIO.write(buf, "png", output);
									System.out.println("Saving as : "+filename);
								} catch(IOException ex) {
									ex.printStackTrace();
									this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
								}
							}
						}
						return image;
					}					
				} catch(URLException ex) {
					// Request failures show an error and return null; the finally block restores
					// the cursor on every path, including the returns above.
					this.setCursorDefault();
					this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
					this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
					return null;
				} catch(Exception ex) {
					ex.printStackTrace();
					this.setCursorDefault();
					this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
					this.showStatus(ex.getMessage());
					return null;
				} finally {
					this.setCursorDefault();
				}
				return null;
			}
		}
		else {
			image = icon.getTaskIcon().getImage();
		}
		return image;
	}

	/**
	 * Searches applications by the panel's application id, card id, customer code and name fields
	 * and fills the panel's result table; null JSON rows are skipped. A result replaces the
	 * panel's rows and jumps to the first page, while an empty result keeps the old rows and shows
	 * "Record not found".
	 */
	@Override
	public void lookupApplication(ApplicationLookupPanel panel) {
		String appid = panel.getApplicationidEdit().getText();
		String cardid = panel.getCardidEdit().getText();
		String customer = panel.getCustomerCodeEdit().getText();
		String custname = panel.getCustomerNameEdit().getText();
		String url = this.composeURL("lookup", "ApplicationidLookup.jsp");
		System.out.println("lookup application : "+url);
		this.showStatus("lookup application : "+url);
		panel.setCursorWait();
		try {
			URLPoster poster = new URLPoster(url);
			this.assignParameter(poster);
			poster.addParameter("userid", this.getAccessor().getFsUser());
			poster.addParameter("fsAction", "collect");
			// This request asks for fsJsondata and reads the rows array of the reply, unlike the
			// fsJson replies read as single objects elsewhere in this class.
			poster.addParameter("fsJsondata", "true");
			poster.addParameter("applicationid", appid);
			poster.addParameter("cardid", cardid);
			poster.addParameter("customer", customer);
			poster.addParameter("tname", custname);
			poster.addParameter("chapter", "10000000");
			List<ApplicationData> list = new ArrayList<ApplicationData>();
			String response = poster.post();
			if(response!=null && response.length()>0) {
				response = response.trim();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject)parser.parse(response);
				JSONArray array = (JSONArray)json.get("rows");
				if(array!=null) {
					for(int i=0, isz=array.size(); i<isz; i++) {
						JSONObject js = (JSONObject)array.get(i);
						if(js!=null) {
							String japplicationid = (String)js.get("applicationid");
							String jcardid = (String)js.get("cardid");
							String jcustomer = (String)js.get("customer");
							String jttitle = (String)js.get("ttitle");
							String jtname = (String)js.get("tname");
							String jtsurname = (String)js.get("tsurname");
							String jetitle = (String)js.get("etitle");
							String jename = (String)js.get("ename");
							String jesurname = (String)js.get("esurname");
							String jmktid = (String)js.get("mktid");
							String jbranch = (String)js.get("branch");
							// Title, first name and surname are joined with single spaces in both
							// name columns; Mr, A and B give "Mr A B".
							list.add(new ApplicationData(japplicationid, 
									jcardid, 
									jcustomer, 
									jttitle+" "+jtname+" "+jtsurname, 
									jetitle+" "+jename+" "+jesurname, 
									jmktid, 
									jbranch));
						}
					}
				}
			}
			System.out.println("list size : "+list.size());
			if(list.size()>0) {
				JideTable table = panel.getRetrieveTable();
				panel.getRetrieveDataList().clear();
				panel.getRetrieveDataList().addAll(list);
				table.updateUI();
				panel.refreshRetrieveTable();
				panel.getPageNavigationBar().firstPage();
			}
			else {
				this.showMessageDialog("Record not found");
			}
		} catch(URLException ex) {
			panel.setCursorDefault();
			this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
		} catch(Exception ex) {
			ex.printStackTrace();
			panel.setCursorDefault();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			panel.setCursorDefault();
		}
	}
	
	/**
	 * Same flow as lookupApplication for card records, using the panel's card id, customer code
	 * and name fields; each row keeps one joined name plus custcode and branch.
	 */
	@Override
	public void lookupCardid(CardLookupPanel panel) {
		String cardid = panel.getCardidEdit().getText();
		String customer = panel.getCustomerCodeEdit().getText();
		String custname = panel.getCustomerNameEdit().getText();
		String url = this.composeURL("lookup", "CardidLookup.jsp");
		System.out.println("lookup application : "+url);
		this.showStatus("lookup application : "+url);
		panel.setCursorWait();
		try {
			URLPoster poster = new URLPoster(url);
			this.assignParameter(poster);
			poster.addParameter("userid", this.getAccessor().getFsUser());
			poster.addParameter("fsAction", "collect");
			poster.addParameter("fsJsondata", "true");
			poster.addParameter("cardid", cardid);
			poster.addParameter("customer", customer);
			poster.addParameter("tname", custname);
			poster.addParameter("chapter", "10000000");
			List<CardData> list = new ArrayList<CardData>();
			String response = poster.post();
			if(response!=null && response.length()>0) {
				response = response.trim();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject)parser.parse(response);
				JSONArray array = (JSONArray)json.get("rows");
				if(array!=null) {
					for(int i=0, isz=array.size(); i<isz; i++) {
						JSONObject js = (JSONObject)array.get(i);
						if(js!=null) {
							String jcardid = (String)js.get("cardid");
							String jcustomer = (String)js.get("customer");
							String jttitle = (String)js.get("ttitle");
							String jtname = (String)js.get("tname");
							String jtsurname = (String)js.get("tsurname");
							String jbranch = (String)js.get("branch");
							String jcustcode = (String)js.get("custcode");
							list.add(new CardData(jcardid, 
									jcustomer, 
									jttitle+" "+jtname+" "+jtsurname, 
									jcustcode, 
									jbranch));
						}
					}
				}
			}
			System.out.println("list size : "+list.size());
			if(list.size()>0) {
				JideTable table = panel.getRetrieveTable();
				panel.getRetrieveDataList().clear();
				panel.getRetrieveDataList().addAll(list);
				table.updateUI();
				panel.refreshRetrieveTable();
				panel.getPageNavigationBar().firstPage();
			}
			else {
				this.showMessageDialog("Record not found");
			}
		} catch(URLException ex) {
			panel.setCursorDefault();
			this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
		} catch(Exception ex) {
			ex.printStackTrace();
			panel.setCursorDefault();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			panel.setCursorDefault();
		}
	}

	/**
	 * Opens the record at the navigation bar's current record: copies its fields into the
	 * current-record state, posts fsAction retrieve in update mode to _dc.jsp, takes groupid from
	 * the reply, loads the task lists, clears the images and moves to the next page.
	 */
	@Override
	public void retrieveAction() {
		System.out.println("retrieve : row = "+_retrievetable.getSelectedRow()+", column="+_retrievetable.getSelectedColumn());
		JideTable table = this.getRetrieveTable();
		int currow = this.getPageNavigationBar().getCurrentRecord();
		Object value = table.getModel().getValueAt(currow, table.getSelectedColumn());
		RetrieveData data = this.getRetrieveDataList().get(currow);
		System.out.println("retrieve action row="+currow+", value="+value+", data="+data);
		if(data!=null) {
			currentGroup = "";
			String cardid = data.getCardid()==null?"":data.getCardid();
			currentApplication = data.getApplicationid()==null?"":data.getApplicationid();
			currentScanStatus = data.getScanstatus()==null?"":data.getScanstatus();
			currentStatus = data.getApplicationstatus()==null?"":data.getApplicationstatus();
			currentDate = data.getApplydate();
			this.setCurrentCard(cardid);			
			String url = this.composeURL(this.getAppid().toLowerCase()+"_dc.jsp");
			System.out.println("retrieve action : "+url);
			this.showStatus("retrieve action : "+url);
			this.setCursorWait();
			try {
				URLPoster poster = new URLPoster(url);
				this.assignParameter(poster);
				poster.addParameter("userid", this.getAccessor().getFsUser());
				poster.addParameter("fsAction", "retrieve");
				poster.addParameter("fsJson", "true");
				poster.addParameter("mode", "update");
				poster.addParameter("cardid", cardid);
				poster.addParameter("applicationid", currentApplication);
				poster.addParameter("scanstatus", currentScanStatus);
				poster.addParameter("status", currentStatus);
				// applydate is left out of the request entirely when the record has no date,
				// rather than sent as "".
				if(currentDate!=null)
					poster.addParameter("applydate", this.getDateFormat().format(currentDate));
				List<TaskData> requireList = new ArrayList<TaskData>();
				List<TaskData> noneList = new ArrayList<TaskData>();
				String response = poster.post();
				if(response!=null && response.length()>0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(response);
					currentGroup = (String)json.get("groupid");
				}
				this.loadDataList(currentGroup, cardid, requireList, noneList);
				this.getTaskListRequire().clear();
				this.getTaskListRequire().addAll(requireList);
				this.refreshTableRequire();
				this.getTaskListRequireNone().clear();
				this.getTaskListRequireNone().addAll(noneList);
				this.refreshTableRequireNone();
				// Images of the previously opened card are cleared after the new task lists are in
				// place and before the page switch.
				this.clearImageAction();
				this.nextPage();
				// The card field shows the retrieved card and is disabled; that disabled state
				// later sends saveAction and completeAction back with previousPage.
				this.getCardidEdit().setText(cardid);
				this.getCardidEdit().setEnabled(false);
			} catch(URLException ex) {
				this.setCursorDefault();
				this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
			} catch(Exception ex) {
				ex.printStackTrace();
				this.setCursorDefault();
				this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getMessage());
			} finally {
				this.setCursorDefault();
			}
		}
	}

	/**
	 * Sends the same request and handles the reply the same way as completeAction, including the
	 * reqbox and nreqbox statuses, the updateflag value and the enabled-card check, so a change to
	 * one method needs the same change in the other.
	 */
	@Override
	public void saveAction() {
		System.out.println("save action ...");
		String requireXml = this.serializeToXML(this.getTaskListRequire(), "reqbox");
		String requireNoneXml = this.serializeToXML(this.getTaskListRequireNone(), "nreqbox");
		System.out.println("require : "+requireXml);
		System.out.println("require : "+requireNoneXml);
		if((requireXml!=null && requireXml.length()>0) || 
			(requireNoneXml!=null && requireNoneXml.length()>0)) {
			String unused = this.serializeUnuseImages();
			System.out.println("unused images : "+unused);
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" ?>");
			sb.append("<root")
				.append(" reqflag=\"").append(this.getDocRequireStatus()).append("\"")
				.append(">");				
			sb.append(requireXml);
			sb.append(requireNoneXml);
			sb.append("</root>");
			System.out.println(sb);
			String cardid = this.getCurrentCard();
			String url = this.composeURL(this.getAppid().toLowerCase()+"_update.jsp");
			System.out.println("save action : "+url);		
			this.showStatus("save action : "+url);
			this.setCursorWait();
			try {
				URLPoster poster = new URLPoster(url);
				this.assignParameter(poster);
				poster.addParameter("userid", this.getAccessor().getFsUser());
				poster.addParameter("fsAction", "update");
				poster.addParameter("fsJson", "true");
				poster.addParameter("mode", "update");
				poster.addParameter("cardid", cardid);
				poster.addParameter("groupid", currentGroup);
				poster.addParameter("updateflag", "05");
				poster.addParameter("xdtdata", sb.toString());
				poster.addParameter("xdtcancel", unused);
				poster.addParameter("queryid", currentApplication);
				poster.addParameter("querydate", this.currentDate==null?"":this.getDateFormat().format(currentDate));
				poster.addParameter("querystatus", currentStatus);
				poster.addParameter("applicationid", currentApplication);				
				String response = poster.post();
				System.out.println("response : "+response);
				if(response!=null && response.length()>0) {
					response = response.trim();
					JSONParser parser = new JSONParser();
					JSONObject json = (JSONObject)parser.parse(response);
					String type = (String)json.get("type");
					if(type != null && "error".equalsIgnoreCase(type.toString())) {
						String body = (String)json.get("body");
						this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body);
						return;
					}
					this.showMessageDialog((String)json.get("body"));
					if(this.getCardidEdit().isEnabled()) {
						this.clearingFields();
						return;
					}
				}
				this.previousPage();
			} catch(URLException ex) {
				this.setCursorDefault();
				this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
			} catch(Exception ex) {
				ex.printStackTrace();
				this.setCursorDefault();
				this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
				this.showStatus(ex.getMessage());
			} finally {
				this.setCursorDefault();
			}
			return;
		}
		this.showMessageDialog("No transactions found");		
	}

	/**
	 * Scans for the current card, optionally splits the pages, uploads each image under its
	 * scanner file name and files each accepted image by position: the image at 1-based position n
	 * goes to the first required task whose parsePageno() is n, otherwise to the first other task
	 * with that page, otherwise to the preview list.
	 */
	@Override
	public void scanAction() {
		this.setCursorWait();
		try {
			String cardid = this.getCurrentCard();
			if(!this.validCardid(cardid, true))
				return;
			this.setCursorWait();
			if(testScanning)
				this.getScanner().scanTest();
			else
				this.getScanner().scan();
			List<ScanImage> imglist = this.getScanner().getImages();
			if(imglist!=null && imglist.size()>0) {
				// In split mode the scanned pages are cut by the scanner's column and row counts
				// in SplitDialog; any reply other than MR_OK drops the whole scan without
				// uploading anything.
				if(this.getScanner().isSpliting()) {
					Image[] images = new Image[imglist.size()];
					for(int i=0, isz = imglist.size(); i<isz; i++) {
						ScanImage si = imglist.get(i);
						images[i] = si.getImage();
					}
					SplitDialog sd = this.getSplitDialog();
					sd.setColumns(this.getScanner().getColumns());
					sd.setRows(this.getScanner().getRows());
					sd.setSourceImages(images);
					sd.split();
					int reply = sd.showDialog();
					if(reply!=SplitDialog.MR_OK) {
						return;
					}
					// The split pieces replace the scanned list, so positions and page numbers
					// below refer to pieces, not sheets.
					imglist = sd.getImages();					
				}
				//upload to server
				if(imglist!=null && imglist.size()>0) {
					DefaultListModel list = this.getDefaultListModel();
					for(int i=0, isz = imglist.size(); i<isz; i++) {
						ScanImage img = imglist.get(i);
						if(img!=null) {
							String url = this.composeURL("jsp/scanUpload.jsp");
							String filename = img.getImagefile();
							System.out.println("upload image : "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
							this.showStatus("upload scan image to "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
							this.setCursorWait();
							try {
								URLPoster poster = new URLPoster(url);
								this.assignParameter(poster);
								poster.addParameter("userid", this.getAccessor().getFsUser());
								poster.addParameter("fsJson", "true");
								poster.addParameter("cardid", cardid);
								poster.addParameter("imageFileName", filename);
								// The scanner encodes the image into a byte stream for upload; a
								// null stream reports that image and moves to the next one without
								// asking.
								ByteArrayOutputStream output = this.getScanner().save(img.getImage());
								if(output==null) {
									this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, 
											"Acquire image stream fail, Scan image no. "+(i+1)+" - "+img.getImagefile());
									this.showStatus("Stream image fail "+img.getImagefile());
									continue;
								}
								ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
								String response = poster.postStream(input);
								System.out.println("response : "+response);
								if(response!=null && response.length()>0) {
									response = response.trim();
									JSONParser parser = new JSONParser();
									JSONObject json = (JSONObject)parser.parse(response);
									String type = (String)json.get("type");
									if(type != null && "error".equalsIgnoreCase(type.toString())) {
										String body = (String)json.get("body");
										this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
										if(i+1<isz) {
											int reply = this.showConfirmContinue();
											if(reply==JOptionPane.NO_OPTION)
												break;
										}
									}
									else {
										// setReady(true) marks the image only after the server
										// accepted it.
										img.setReady(true);
										boolean found = false;
										List<TaskData> requireList = this.getTaskListRequire();
										for(TaskData task : requireList) {
											if(task==null)
												continue;
											// Matching uses the position in the batch, not a count
											// of accepted uploads. Example: with three images and
											// a required task on page 2, image 2 joins that task,
											// and images 1 and 3 go to the preview list unless
											// some task has page 1 or 3. Tasks with page 0 or less
											// never match.
											int pageno = task.parsePageno();
											if(pageno>0 && (i+1)==pageno) {
												ImageIcon imageIcon = new ImageIcon(img.getImage());
												imageIcon.setDescription("");
												task.getTaskImage().add(new TaskPreviewImageIcon(imageIcon, 
														img.getImagefile(), 
														PREVIEW_DESCRIPTION, 
														img.getImagefile(), 
														imageIcon));
												found = true;
												break;
											}
										}
										if(!found) {
											List<TaskData> noneList = this.getTaskListRequireNone();
											for(TaskData task : noneList) {
												if(task==null)
													continue;
												int pageno = task.parsePageno();
												if(pageno>0 && (i+1)==pageno) {
													ImageIcon imageIcon = new ImageIcon(img.getImage());
													imageIcon.setDescription("");
													task.getTaskImage().add(new TaskPreviewImageIcon(imageIcon, 
															img.getImagefile(), 
															PREVIEW_DESCRIPTION, 
															img.getImagefile(), 
															imageIcon));
													found = true;
													break;
												}
											}											
										}
										// An image matching no task page falls back to the
										// unassigned preview list.
										if(!found) {
											ImageIcon imageIcon = new ImageIcon(img.getImage());
											imageIcon.setDescription("");
											list.addElement(new TaskPreviewImageIcon(imageIcon, 
													img.getImagefile(), 
													PREVIEW_DESCRIPTION, 
													img.getImagefile(), 
													imageIcon));											
										}
									}
								}
							} catch(URLException ex) {
								this.setCursorDefault();
								this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
								this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
								continue;
							} catch(Exception ex) {
								ex.printStackTrace();
								this.setCursorDefault();
								this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
								this.showStatus(ex.getMessage());
								continue;
							} finally {
								this.setCursorDefault();
							}
						}
					}
					// The preview list and both task tables are refreshed once after the batch,
					// not after each image.
					this.getImagePreviewList().updateUI();
					this.refreshTableRequire();
					this.refreshTableRequireNone();
				}
			}
		} catch(Throwable ex) {
			// This Throwable catch covers scanner failures before the upload loop; the returns
			// inside the try still reach the finally that restores the cursor.
			this.setCursorDefault();
			ex.printStackTrace();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			this.setCursorDefault();
		}
	}

	/**
	 * Same scan, split and upload flow as scanAction, except that every accepted image goes to the
	 * preview list without page matching.
	 */
	@Override
	public void scanImageToPreview() {
		this.setCursorWait();
		try {
			String cardid = this.getCurrentCard();
			if(!this.validCardid(cardid, true))
				return;
			if(testScanning)
				this.getScanner().scanTest();
			else
				this.getScanner().scan();
			List<ScanImage> imglist = this.getScanner().getImages();
			if(imglist!=null && imglist.size()>0) {
				if(this.getScanner().isSpliting()) {
					Image[] images = new Image[imglist.size()];
					for(int i=0, isz = imglist.size(); i<isz; i++) {
						ScanImage si = imglist.get(i);
						images[i] = si.getImage();
					}
					SplitDialog sd = this.getSplitDialog();
					sd.setColumns(this.getScanner().getColumns());
					sd.setRows(this.getScanner().getRows());
					sd.setSourceImages(images);
					sd.split();
					int reply = sd.showDialog();
					if(reply!=SplitDialog.MR_OK) {
						return;
					}
					imglist = sd.getImages();					
				}
				//upload to server
				if(imglist!=null && imglist.size()>0) {
					DefaultListModel list = this.getDefaultListModel();
					for(int i=0, isz = imglist.size(); i<isz; i++) {
						ScanImage img = imglist.get(i);
						if(img!=null) {
							String url = this.composeURL("jsp/scanUpload.jsp");
							String filename = img.getImagefile();
							System.out.println("upload image : "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
							this.showStatus("upload scan image to "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
							this.setCursorWait();
							try {
								URLPoster poster = new URLPoster(url);
								this.assignParameter(poster);
								poster.addParameter("userid", this.getAccessor().getFsUser());
								poster.addParameter("fsJson", "true");
								poster.addParameter("cardid", cardid);
								poster.addParameter("imageFileName", filename);
								ByteArrayOutputStream output = this.getScanner().save(img.getImage());
								if(output==null) {
									this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, 
											"Acquire image stream fail, Scan image no. "+(i+1)+" - "+img.getImagefile());
									this.showStatus("Stream image fail "+img.getImagefile());
									continue;
								}
								ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
								String response = poster.postStream(input);
								System.out.println("response : "+response);
								if(response!=null && response.length()>0) {
									response = response.trim();
									JSONParser parser = new JSONParser();
									JSONObject json = (JSONObject)parser.parse(response);
									String type = (String)json.get("type");
									if(type != null && "error".equalsIgnoreCase(type.toString())) {
										String body = (String)json.get("body");
										this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
										if(i+1<isz) {
											int reply = this.showConfirmContinue();
											if(reply==JOptionPane.NO_OPTION)
												break;
										}
									}
									else {
										img.setReady(true);
										try {
											ImageIcon imageIcon = new ImageIcon(img.getImage());
											imageIcon.setDescription("");
											list.addElement(new TaskPreviewImageIcon(imageIcon, 
													img.getImagefile(), 
													PREVIEW_DESCRIPTION, 
													img.getImagefile(), 
													imageIcon));	
										} catch(Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch(URLException ex) {
								this.setCursorDefault();
								this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
								this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
								continue;
							} catch(Exception ex) {
								ex.printStackTrace();
								this.setCursorDefault();
								this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
								this.showStatus(ex.getMessage());
								continue;
							} finally {
								this.setCursorDefault();
							}
						}
					}
					this.getImagePreviewList().updateUI();
				}
			}
		} catch(Throwable ex) {
			this.setCursorDefault();
			ex.printStackTrace();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			this.setCursorDefault();
		}
	}

	/**
	 * Scans into the TaskImage held in the selected row's taskImageColumn cell, appending accepted
	 * images in batch order; the card id comes from getCurrentCard without a validCardid check.
	 */
	@Override
	public void scanImageToTable(TreeTable table) {
		System.out.println("scan click : row = "+table.getSelectedRow()+", column="+table.getSelectedColumn());
		this.setCursorWait();
		try {
			String cardid = this.getCurrentCard();
			// With no TaskImage in that cell, no scan is started.
			TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
			if(task!=null) {
				if(testScanning)
					this.getScanner().scanTest();
				else
					this.getScanner().scan();
				List<TaskPreviewImageIcon> list = task.getImages();
				List<ScanImage> imglist = this.getScanner().getImages();
				if(imglist!=null && imglist.size()>0) {
					if(this.getScanner().isSpliting()) {
						Image[] images = new Image[imglist.size()];
						for(int i=0, isz = imglist.size(); i<isz; i++) {
							ScanImage si = imglist.get(i);
							images[i] = si.getImage();
						}
						SplitDialog sd = this.getSplitDialog();
						sd.setColumns(this.getScanner().getColumns());
						sd.setRows(this.getScanner().getRows());
						sd.setSourceImages(images);
						sd.split();
						int reply = sd.showDialog();
						if(reply!=SplitDialog.MR_OK) {
							return;
						}
						imglist = sd.getImages();					
					}
					//upload to server
					if(imglist!=null && imglist.size()>0) {
						for(int i=0, isz = imglist.size(); i<isz; i++) {
							ScanImage img = imglist.get(i);
							if(img!=null) {
								String url = this.composeURL("jsp/scanUpload.jsp");
								String filename = img.getImagefile();
								System.out.println("upload image : "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
								this.showStatus("upload scan image to "+url+" on "+cardid+" ("+(i+1)+" of "+isz+") - "+filename);
								this.setCursorWait();
								try {
									URLPoster poster = new URLPoster(url);
									this.assignParameter(poster);
									poster.addParameter("userid", this.getAccessor().getFsUser());
									poster.addParameter("fsJson", "true");
									poster.addParameter("cardid", cardid);
									poster.addParameter("imageFileName", filename);
									ByteArrayOutputStream output = this.getScanner().save(img.getImage());
									if(output==null) {
										this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, "Acquire image stream fail, Scan image no. "+(i+1)+" - "+img.getImagefile());
										this.showStatus("Stream image fail "+img.getImagefile());
										continue;
									}
									ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
									String response = poster.postStream(input);
									System.out.println("response : "+response);
									if(response!=null && response.length()>0) {
										response = response.trim();
										JSONParser parser = new JSONParser();
										JSONObject json = (JSONObject)parser.parse(response);
										String type = (String)json.get("type");
										if(type != null && "error".equalsIgnoreCase(type.toString())) {
											String body = (String)json.get("body");
											this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, body+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
											if(i+1<isz) {
												int reply = this.showConfirmContinue();
												if(reply==JOptionPane.NO_OPTION)
													break;
											}
										}
										else {
											img.setReady(true);
											try {
												ImageIcon imageIcon = new ImageIcon(img.getImage());
												imageIcon.setDescription("");
												list.add(new TaskPreviewImageIcon(imageIcon, 
														img.getImagefile(), 
														PREVIEW_DESCRIPTION, 
														img.getImagefile(), 
														imageIcon));	
											} catch(Exception e) {
												e.printStackTrace();
											}
										}
									}
								} catch(URLException ex) {
									this.setCursorDefault();
									this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
									this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
									continue;
								} catch(Exception ex) {
									ex.printStackTrace();
									this.setCursorDefault();
									this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage()+"\nScan image no. "+(i+1)+" - "+img.getImagefile());
									this.showStatus(ex.getMessage());
									continue;
								} finally {
									this.setCursorDefault();
								}
							}
						}
					}
				}
				table.updateUI();
			}
		} catch(Throwable ex) {
			this.setCursorDefault();
			ex.printStackTrace();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			this.setCursorDefault();
		}
	}

	/**
	 * Collects the filter fields, posts fsAction collect to the screen's _c.jsp and fills the
	 * retrieve table with one RetrieveData per JSON row; blank filters are sent as "".
	 */
	@Override
	public void searchAction() {
		Object value = this.getFApplicationidEdit().getSelectedItem();
		String appid = value==null?"":value.toString();
		String customer = this.getFCustomerCodeEdit().getText();
		String fromdate = "";
		String todate = "";
		String scanstatus = "";
		value = this.getFFromDateEdit().getSelectedItem();
		if(value!=null) {
			// Dates come from the Calendar values in the date fields and are formatted with
			// getDateFormat; an unselected field sends "".
			fromdate = this.getDateFormat().format(((Calendar)value).getTime());
		}
		value = this.getFToDateEdit().getSelectedItem();
		if(value!=null) {
			todate = this.getDateFormat().format(((Calendar)value).getTime());
		}
		// The scan-status filter is "00", "10" or ""; the complete check runs second, so with both
		// boxes selected "10" is sent.
		if(this.getFOnhandStatusEdit().isSelected()) {
			scanstatus = "00";
		}
		if(this.getFCompleteStatusEdit().isSelected()) {
			scanstatus = "10";
		}
		String url = this.composeURL(this.getAppid().toLowerCase()+"_c.jsp");
		System.out.println("search action : "+url+" : "+appid+" : "+customer+" : "+fromdate+" : "+todate+" : "+scanstatus);
		this.showStatus("search action : "+url+" : "+appid+" : "+customer+" : "+fromdate+" : "+todate+" : "+scanstatus);
		this.setCursorWait();
		try {
			URLPoster poster = new URLPoster(url);
			this.assignParameter(poster);
			poster.addParameter("applicationid", appid);
			poster.addParameter("customer", customer);
			poster.addParameter("fromdate", fromdate);
			poster.addParameter("todate", todate);
			poster.addParameter("scanstatus", scanstatus);
			poster.addParameter("fsAction", "collect");
			poster.addParameter("fsJsondata", "true");
			ArrayList<RetrieveData> list = new ArrayList<RetrieveData>();
			String response = poster.post();
			if(response!=null && response.length()>0) {
				response = response.trim();
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject)parser.parse(response);
				JSONArray array = (JSONArray)json.get("rows");
				if(array!=null) {
					for(int i=0, isz=array.size(); i<isz; i++) {
						JSONObject js = (JSONObject)array.get(i);
						if(js!=null) {
							String status = (String)js.get("status");
							String applydatestr = (String)js.get("applydate");
							String cardid = (String)js.get("cardid");
							String applicationid = (String)js.get("applicationid");
							String customername = (String)js.get("customername");
							// The local scanstatus variable is reused here for each row's value,
							// after the filter value was already sent.
							scanstatus = (String)js.get("scanstatus");
							Date applydate = null;
							if(applydatestr != null && applydatestr.trim().length()>0) {
								applydate = butil.parseSQLDate(applydatestr);
							}
							// The description comes from the map loaded by init, and is null for a
							// code the map lacks.
							String scandescription = this.scanStatusDescriptionMap.get(scanstatus);
							list.add(new RetrieveData(applydate, 
													applicationid, 
													cardid, 
													customername, 
													status, 
													scanstatus, 
													this.getDeleteIcon(),
													scandescription));
						}
					}
				}
			}
			// Only a non-empty result replaces the table rows and returns to the first page;
			// otherwise the old rows stay.
			if(list.size()>0) {
				JideTable table = this.getRetrieveTable();
				this.getRetrieveDataList().clear();
				this.getRetrieveDataList().addAll(list);
				table.updateUI();
				this.refreshRetrieveTable();
				this.getPageNavigationBar().firstPage();
			}
			else {
				this.showMessageDialog("Record not found");
			}
		} catch(URLException ex) {
			this.setCursorDefault();
			this.showErrorDialog(ex.getStatusCode()+" - "+ex.getReason(), GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getStatusCode()+" - "+ex.getReason()+" : "+ex.getMessage());
		} catch(Exception ex) {
			ex.printStackTrace();
			this.setCursorDefault();
			this.showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			this.showStatus(ex.getMessage());
		} finally {
			this.setCursorDefault();
		}
	}

	/**
	 * Compares canonical paths, which resolve . and .. segments, and adds a trailing separator to
	 * the folder so a sibling with a longer name does not match. Example: folder /h/saved gives
	 * base /h/saved/; /h/saved/a.png matches, while /h/saved2/a.png and /h/saved/../a.png,
	 * canonically /h/a.png, do not.
	 */
	private boolean isWithinFolder(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base = base+File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns false for null, empty or whitespace-only ids such as "  ", showing "Card ID
	 * required" only when showDialog is true; any other value is accepted as given, surrounding
	 * spaces included.
	 */
	public boolean validCardid(String cardid, boolean showDialog) {
		if(cardid==null || cardid.trim().length()<=0) {
			if(showDialog)
				this.showMessageDialog("Card ID required", "Validate Error");
			return false;
		}
		return true;
	}

}
