package scce.scce035;

import com.fs.bean.util.BeanFormat;
import com.fs.dev.base.WillBase;
import com.jidesoft.list.DefaultPreviewImageIcon;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

/**
 * Preview image icon which carries the attributes of a picture element.
 */
public class TaskPreviewImageIcon extends DefaultPreviewImageIcon {
	/**
	 * Holds the formatter used by initialize(); it must be assigned before any constructor calls
	 * initialize(), which Java field initialization guarantees.
	 */
	BeanFormat formater = new BeanFormat();
	
	private boolean demoShowing = false;
	private String imageFileName = null;
	private String taskIconName = null;
	private ImageIcon taskIcon = null;
	
	private boolean alreadyLoaded = false;	
	
	private String doctype;
	private String olddoctype;
	private String date;		//日期
	private String action;		//刪除 
	
	private String userdata;
	private String userdata2;

	/**
	 * Width and height start as "30" and are kept as strings, so toXML writes them as given
	 * without any number check.
	 */
	private String width = "30";
	private String height = "30";
	private String source = null;

	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 */
	public TaskPreviewImageIcon(ImageIcon icon) {
		super(icon);
		initialize();
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param maxImageSize max size of image
	 */
	public TaskPreviewImageIcon(ImageIcon icon, Dimension maxImageSize) {
		super(icon, maxImageSize);
		initialize();
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param text title of this picture
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String text) {
		super(icon, text);
		initialize();
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param text title of this picture
	 * @param maxImageSize max size of image
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String text,
			Dimension maxImageSize) {
		super(icon, text, maxImageSize);
		initialize();
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param imagefileName image file name
	 * @param row attribute
	 */
	public TaskPreviewImageIcon(ImageIcon icon,String imagefileName, Element row){
		// initialize() runs before the setters and init(row), so the file name given here
		// overwrites the default source, and row attributes overwrite the default date.
		super(icon);
		initialize();
		setImageFileName(imagefileName);
		setSource(imagefileName);
		init(row);
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name, String description) {
		super(icon, name, description);
		initialize();
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param maxImageSize max size of image
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, Dimension maxImageSize) {
		super(icon, name, description, maxImageSize);
		initialize();		
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param taskIconName category of TaskBar icon
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, String taskIconName) {
		super(icon, name, description);
		initialize();
		setTaskIconName(taskIconName);	
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param taskIconName category of TaskBar icon
	 * @param taskIcon TaskBar icon
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, String taskIconName, ImageIcon taskIcon) {
		super(icon, name, description);
		initialize();
		setTaskIconName(taskIconName);	
		setTaskIcon(taskIcon);
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param taskIconName category of TaskBar icon
	 * @param taskIcon TaskBar icon
	 * @param demoShowing if this picture has image correspond to it
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, String taskIconName, ImageIcon taskIcon,
			boolean demoShowing) {
		super(icon, name, description);
		initialize();
		setTaskIconName(taskIconName);	
		setTaskIcon(taskIcon);
		setDemoShowing(demoShowing);
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param taskIconName category of TaskBar icon
	 * @param taskIcon TaskBar icon
	 * @param filename file name
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, String taskIconName, ImageIcon taskIcon,
			String filename) {
		super(icon, name, description);
		initialize();
		setTaskIconName(taskIconName);	
		setTaskIcon(taskIcon);
		setImageFileName(filename);
	}
	
	/**
	 * Constructor of this class.
	 * 
	 * @param icon picture
	 * @param name title of this picture
	 * @param description description of this picture
	 * @param taskIconName category of TaskBar icon
	 * @param taskIcon TaskBar icon
	 * @param filename file name
	 * @param demoShowing if this picture has image correspond to it
	 */
	public TaskPreviewImageIcon(ImageIcon icon, String name,
			String description, String taskIconName, ImageIcon taskIcon,
			String filename, boolean demoShowing) {
		super(icon, name, description);
		initialize();
		setTaskIconName(taskIconName);	
		setTaskIcon(taskIcon);		
		setImageFileName(filename);
		setDemoShowing(demoShowing);
	}
	
	/**
	 * initialization of component
	 * 
	 * @param row element
	 */
	protected void init(Element row){
		initAttributes(row);
	}
	
	/**
	 * initialization of element attribute
	 * 
	 * @param root element
	 */
	protected void initAttributes(Element root) {
       String str="";
		 
        // A missing attribute yields an empty string from the DOM, and blank values are skipped
        // too, so a field keeps its earlier value unless the row supplies non-whitespace text.
        str=root.getAttribute("olddoctype"); 
        if(str!=null&&str.trim().length()>0)
        	olddoctype=str;
		
        str=root.getAttribute("doctype"); 
        if(str!=null&&str.trim().length()>0)
        	doctype=str;
		
        str=root.getAttribute("user-data"); 
        if(str!=null&&str.trim().length()>0)
        	userdata=str;
		
        str=root.getAttribute("user-data-2"); 
        if(str!=null&&str.trim().length()>0){
        	userdata2=str;
        	// A non-blank user-data-2 also becomes the task icon name, replacing any name set
        	// earlier.
        	setTaskIconName(userdata2);
        }
        str=root.getAttribute("date"); 
        // A non-blank date from the row replaces the creation timestamp that initialize() stored.
        if(str!=null&&str.trim().length()>0) date=str;
		
	}
	
	/**
	 * initialization of this class
	 */
	protected void initialize(){
		// Every constructor calls this, so each instance starts with the default image file as its
		// source and the current time as its date, e.g. "2024/01/31 09:05:07".
		setSource(WillBase.getDefaultImageFileName());
		
		setDate(formater.formatDate(new Date(), "yyyy/MM/dd HH:mm:ss"));
	}
	
	/**
	 * getter method for action
	 * 
	 * @return action of this image
	 */
	public String getAction(){
		return action;
	}
	
	/**
	 * getter method for date
	 * 
	 * @return modification date of this image
	 */
	public String getDate(){
		return date;
	}
	
	/**
	 * getter method for Document Code
	 * 
	 * @return Document Code of this image
	 */
	public String getDoctype(){
		return doctype;
	}
	
	/**
	 * getter method for height
	 * 
	 * @return height of this image
	 */
	public String getHeight(){
		return height;
	}
	
	/**
	 * getter method for Image File Name
	 * 
	 * @return Image File Name of this image
	 */
	public String getImageFileName() {
		return imageFileName;
	}
	
	/**
	 * getter method for Old Document Code
	 * 
	 * @return Old Document Code of this image
	 */
	public String getOlddoctype() {
		return olddoctype;
	}
	
	/**
	 * getter method for source
	 * 
	 * @return source of this image
	 */
	public String getSource(){
		return source;
	}
	
	/**
	 * getter method for taskIcon
	 * 
	 * @return task icon of this image
	 */
	public ImageIcon getTaskIcon() {
		return taskIcon;
	}
	
	/**
	 * getter method for taskIconName
	 * 
	 * @return task icon name of this image
	 */
	public String getTaskIconName() {
		return taskIconName;
	}
	
	/**
	 * getter method for userdata
	 * 
	 * @return user-data of this image
	 */
	public String getUserdata() {
		return userdata;
	}
	
	/**
	 * getter method for userdata2
	 * 
	 * @return user-data-2 of this image
	 */
	public String getUserdata2() {
		return userdata2;
	}
	
	/**
	 * getter method for width
	 * 
	 * @return width of this image
	 */
	public String getWidth(){
		return width;
	}
	
	/**
	 * return state of load in Table
	 * 
	 * @return if this image is already loaded in Table
	 */
	public boolean isAlreadyLoaded() {
		return alreadyLoaded;
	}
	
	/**
	 * return state of deletion
	 * 
	 * @return if this image is deleted
	 */
	public boolean isDeleted() {
		// Only the exact lowercase string "delete" counts as a deletion; any other action,
		// including null, does not.
		return "delete".equals(action);
	}
	
	/**
	 * return state of demo showing
	 * 
	 * @return if this image include image data
	 */
	public boolean isDemoShowing() {
		return demoShowing;
	}
	
	/**
	 * setter method for action.
	 *	
	 * @param _action action to be performed by this image
	 */
	public void setAction(String _action){
		action=_action;
	}
	
	/**
	 * setter method for alreadyLoaded
	 * 
	 * @param alreadyLoaded state of load of this image
	 */
	public void setAlreadyLoaded(boolean alreadyLoaded) {
		this.alreadyLoaded = alreadyLoaded;
	}
	
	/**
	 * setter method for date
	 * 
	 * @param _date modification date for this image
	 */
	public void setDate(String _date){
		date=_date;
	}
	
	/**
	 * setter method for demoShowing
	 * 
	 * @param demoShowing state of image mode of this image
	 */
	public void setDemoShowing(boolean demoShowing) {
		this.demoShowing = demoShowing;
	}
	
	/**
	 * setter method for Document Code.
	 *	
	 * @param _doctype Document Code to be set
	 */
	public void setDoctype(String _doctype){
		doctype=_doctype;
	}
	
	/**
	 * setter method for height.
	 *	
	 * @param _height height to be set
	 */
	public void setHeight(String _height){
		height=_height;
	}
	
	/**
	 * setter method for imageFileName
	 * 
	 * @param filename file name of this image
	 */
	public void setImageFileName(String filename) {
		this.imageFileName = filename;
	}
	
	/**
	 * setter method for Old Document Code.
	 *	
	 * @param _olddoctype Old Document Code to be set
	 */
	public void setOlddoctype(String _olddoctype){
		olddoctype=_olddoctype;
	}
		
	/**
	 * setter method for source.
	 *	
	 * @param _source source to be set
	 */
	public void setSource(String _source){
		source=_source;
	}
	
	/**
	 * setter method for Task Bar Icon.
	 *	
	 * @param taskIcon Task Bar Icon to be set
	 */
	public void setTaskIcon(ImageIcon taskIcon) {
		this.taskIcon = taskIcon;
	}
	
	/**
	 * setter method for Task Category Name.
	 *	
	 * @param taskIconName Task Bar Category Name to be set
	 */
	public void setTaskIconName(String taskIconName) {
		this.taskIconName = taskIconName;
	}
	
	/**
	 * setter method for userdata.
	 *	
	 * @param _userdata userdata to be set
	 */
	public void setUserdata(String _userdata){
		userdata=_userdata;
	}
	
	/**
	 * setter method for userdata2.
	 *	
	 * @param userdata2 userdata2 to be set
	 */
	public void setUserdata2(String userdata2) {
		this.userdata2 = userdata2;
	}
	
	/**
	 * setter method for width.
	 *	
	 * @param _width width to be set
	 */
	public void setWidth(String _width){
		width=_width;
	}
		
	/**
	 * get text data in XML format
	 * 
	 * @param index indentation level in tabs
	 * @return text data in XML format
	 */
	public String toXML(int index) {
		// Each tab level indents the element once; an index of zero or less adds no indentation.
		StringBuilder buf = new StringBuilder();
		for( int i=0;i<index;i++) buf.append("\t");
		buf.append("<picture");	
		// Attributes that are null or whitespace-only are left out, so reading the output back
		// through initAttributes leaves those fields unchanged rather than blank.
		if(olddoctype!=null&&olddoctype.trim().length()>0)
			buf.append(" olddoctype=\""+escapeXml(olddoctype)+"\"");
		if(doctype!=null&&doctype.trim().length()>0)
			buf.append(" doctype=\""+escapeXml(doctype)+"\"");
		
		if(date!=null&&date.trim().length()>0)
			buf.append(" date=\""+escapeXml(date)+"\"");
		
		if(userdata2!=null&&userdata2.trim().length()>0)
			buf.append(" user-data-2=\""+escapeXml(userdata2)+"\"");
		
		if(userdata!=null&&userdata.trim().length()>0)
			buf.append(" user-data=\""+escapeXml(userdata)+"\"");
		
		if(action!=null&&action.trim().length()>0)
			buf.append(" action=\""+escapeXml(action)+"\"");		
		
		// The source is written as "src", while the other attribute names match the field names.
		if(source!=null&&source.trim().length()>0)
			buf.append(" src=\""+escapeXml(source)+"\"");
		
		if(width!=null&&width.trim().length()>0)
			buf.append(" width=\""+escapeXml(width)+"\"");
		
		if(height!=null&&height.trim().length()>0)
			buf.append(" height=\""+escapeXml(height)+"\"");
		
		// The element is always written with an explicit closing tag and no content.
		buf.append(">");					
		
		buf.append("</picture>");		
		return buf.toString();
	}
	
	/**
	 * escapes a value for use inside a double-quoted XML attribute
	 */
	private static String escapeXml(String value) {
		// The ampersand must be replaced first; otherwise the "&" in entities added by the later
		// replacements would be escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
}
