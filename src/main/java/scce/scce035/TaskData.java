/*
 * Represents one row of an expandable JIDE grid tree of documents, built either by constructors or
 * by recursively parsing a row element of a categorized XML tree, and written back in the same
 * shape by toXML. Each row owns a TaskImage that holds its name, folder or file class and preview
 * icons, plus metadata strings and three column icons shown through cached TaskIcon objects. While
 * parsing, folder rows are kept as children, but the images of each later file row are merged into
 * the first file row under the same parent. getValueAt feeds the grid columns, and addChild keeps
 * the data-tt parent ids consistent with the tree.
 */
package scce.scce035;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.base.TaskIcon;
import com.jidesoft.grid.DefaultExpandableRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskData extends DefaultExpandableRow {
    /**
     * Document code shown in column 6 and written as the doccode element.
     */
    private String doccode;
    /**
     * Page number kept as text: column 4 shows it, toXML writes it as scanorder, and parsePageno
     * turns it into an int.
     */
    private String pageno;
    private Icon scanIcon;
    private Icon browseIcon;
    private Icon printIcon;

    /**
     * Starts as an empty TaskImage, because getDocname and setDocname call into it, and it stays
     * non-null unless a constructor or setter passes null. This initial instance has no parent
     * set.
     */
    private TaskImage imager = new TaskImage();

    /**
     * Created on the first addChild and null until then, which hasChildren and toXML treat as
     * having no children.
     */
    private List<TaskData> children;

    private String docdate;
    private String required;
    private String description;
    private String docno;

    /**
     * Cached per row by the getters below, so each icon column keeps returning the same TaskIcon
     * object.
     */
    private TaskIcon scanIconTask;
    private TaskIcon browseIconTask;
    private TaskIcon printIconTask;


    //设置父子关系
    // <row data-tt-id="0" data-tt-branch="true">
    private String dataBranch;

    // <row data-tt-id="00" data-tt-parent-id="0">

    private String dataId;
    // <row data-tt-id="00" data-tt-parent-id="0">
    private String dataParentId;

    public TaskData() {

    }

    /**
     * The icons are stored before init so that init can pass the same three icons to every nested
     * row it builds.
     */
    public TaskData(Element row, Icon scan, Icon browse, Icon print) {
        this.scanIcon = scan;
        this.browseIcon = browse;
        this.printIcon = print;
        this.init(row, scan, browse, print);
    }

    /**
     * The given docname goes into the field-initialised imager, which is then linked back to this
     * row.
     */
    public TaskData(String doctype, String docname, String pageno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
        this.doccode = doctype;
        this.imager.setDocname(docname);
        this.pageno = pageno;
        this.scanIcon = scanIcon;
        this.browseIcon = browseIcon;
        this.printIcon = printIcon;

        if (this.imager != null) {
            this.imager.setParent(this);
        }
    }


    public TaskData(String doctype, String docname, String pageno, String docdate, String require,
            String action, String docno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
        this.doccode = doctype;
        this.imager.setDocname(docname);
        this.pageno = pageno;
        this.docdate = docdate;
        this.required = require;
        this.description = action;
        this.docno = docno;
        this.scanIcon = scanIcon;
        this.browseIcon = browseIcon;
        this.printIcon = printIcon;

        if (this.imager != null) {
            this.imager.setParent(this);
        }
    }

    /**
     * Takes the caller's TaskImage as it is and points its parent at this row. A null imager is
     * kept, but getDocname, setDocname and toXML read through it.
     */
    public TaskData(String doctype, TaskImage imager, String pageno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
        this.doccode = doctype;
        this.imager = imager;
        this.pageno = pageno;
        this.scanIcon = scanIcon;
        this.browseIcon = browseIcon;
        this.printIcon = printIcon;

        if (this.imager != null) {
            this.imager.setParent(this);
        }
    }

    public TaskData(String doctype, TaskImage imager, String pageno, String docdate, String require,
            String action, String docno, Icon scanIcon, Icon browseIcon, Icon printIcon) {
        this.doccode = doctype;
        this.imager = imager;
        this.pageno = pageno;
        this.docdate = docdate;
        this.required = require;
        this.description = action;
        this.docno = docno;
        this.scanIcon = scanIcon;
        this.browseIcon = browseIcon;
        this.printIcon = printIcon;

        if (this.imager != null) {
            this.imager.setParent(this);
        }
    }


    /**
     * Lazily creates one TaskIcon bound to this row; getValueAt reloads its icon on every call.
     */
    TaskIcon getBrowseIconTask() {
        if (browseIconTask == null) {
            browseIconTask = new TaskIcon(this);
        }
        return browseIconTask;
    }

    TaskIcon getPrintIconTask() {
        if (printIconTask == null) {
            printIconTask = new TaskIcon(this);
        }
        return printIconTask;
    }

    TaskIcon getScanIconTask() {
        if (scanIconTask == null) {
            scanIconTask = new TaskIcon(this);
        }
        return scanIconTask;
    }

    /**
     * Reads the attributes first, then walks only the element children in document order. A meta
     * element with no text child is skipped, so its field keeps any earlier value.
     */
    protected void init(Element row, Icon scan, Icon browse, Icon print) {
        // First non-folder child row; each later non-folder row is folded into it instead of being
        // added.
        TaskData fileNode = null; //数据文件结点

        this.initAttributes(row); //父子关系

        NodeList children = row.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("categorize")) {
                    // Replaces the default imager with one parsed from this element and linked to
                    // this row.
                    this.imager = new TaskImage(this, (Element) child);
                } else if (child.getNodeName().equals("doccode")) { //meta data
                    if (child.getFirstChild() != null) {
                        this.setDoccode(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("required")) {
                    if (child.getFirstChild() != null) {
                        this.setRequired(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("description")) {
                    if (child.getFirstChild() != null) {
                        this.setDescription(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("docno")) {
                    if (child.getFirstChild() != null) {
                        this.setDocno(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("docdate")) {
                    if (child.getFirstChild() != null) {
                        this.setDocdate(child.getFirstChild().getNodeValue());
                    }
                } else if (child.getNodeName().equals("createdate")) {
                    if (child.getFirstChild() != null) {
                        this.setDocdate(child.getFirstChild().getNodeValue());
                    }
                }
                else if (child.getNodeName().equals("row")) {//children row
                    // The recursion builds the whole subtree before the row is placed, reusing
                    // this row's three icons.
                    TaskData t = new TaskData((Element) child, scan, browse, print);
                    // A child with no categorize element keeps the default imager, whose clazz is
                    // null, so it counts as a file row here.
                    if (t.imager.isFolder()) {
                        add(t);
                    } else {
                        //数据文件结点(扫描一次只有一个数据文件)
                        if (fileNode == null) {
                            fileNode = t;
                            add(t);
                        }
                        // True for each file row after the first. For example, file rows A, B and
                        // C give one child A whose images are A's, then B's, then C's, and B and C
                        // are not added to the tree.
                        if (fileNode != t) {
                            //取幻灯片list，后续散级数据文件子节点图片icon加入,
                            //一般包括背景子类,需要单独处理?(如:首、背对应2个 样本数据文件)(以下方式生成的xml会覆盖背景样本文件)
                            //<?xml version="1.0" encoding="utf-8" ?>
                            //<categorized>
                            //<row>
                            //	<categorize clazz="folder">房地产权证</categorize>
                            //	<row><categorize clazz="file"  createdate="2015-07-07 16:57:37">房地产权证_单页.pdf</categorize>
                            //		<picture resolution="psd">
                            fileNode.imager.add(t.imager.getImages());
                        }
                    }
                }
            }
        }
    }

    /**
     * Missing attributes come back from getAttribute as empty strings, so only non-blank values
     * replace the fields and blank ones leave earlier values.
     */
    protected void initAttributes(Element root) {
        String attr = root.getAttribute("data-tt-branch");
        if (attr != null && attr.trim().length() > 0) {
            this.dataBranch = attr;
        }
        attr = root.getAttribute("data-tt-id");
        if (attr != null && attr.trim().length() > 0) {
            this.dataId = attr;
        }
        attr = root.getAttribute("data-tt-parent-id");
        if (attr != null && attr.trim().length() > 0) {
            this.dataParentId = attr;
        }
    }

    public void add(TaskData data) {
        this.addChild(data);
    }

    /**
     * Null children are ignored. A child with a blank parent id inherits this row's dataId: with
     * parent id "0", a child without data-tt-parent-id gets "0", while a child that already names
     * a parent keeps it. If this row's dataId is null, the child's stays blank.
     */
    public void addChild(TaskData data) {
        if (data == null) {
            return;
        }
        if (this.children == null) {
            this.children = new ArrayList<TaskData>();
        }
        this.children.add(data);

        if (data.getDataParentId() == null || data.getDataParentId().trim().length() <= 0) {
            data.setDataParentId(getDataId());
        }

    }

    public Icon getBrowseIcon() {
        return browseIcon;
    }

    /**
     * Returns the live list, or null if no child was ever added.
     */
    public List<?> getChildren() {
        return children;
    }


    public String getDataBranch() {
        return dataBranch;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataParentId() {
        return dataParentId;
    }

    public void setDataBranch(String dataBranch) {
        this.dataBranch = dataBranch;
    }

    public String getDescription() {
        return description;
    }

    public String getDoccode() {
        return doccode;
    }

    public String getDocdate() {
        return docdate;
    }

    /**
     * Reads the name from the TaskImage, so it needs a non-null imager.
     */
    public String getDocname() {
        return getTaskImage().getDocname();
    }

    public String getDocno() {
        return docno;
    }


    public String getPageno() {
        return pageno;
    }


    public Icon getPrintIcon() {
        return printIcon;
    }

    public String getRequired() {
        return required;
    }

    public Icon getScanIcon() {
        return scanIcon;
    }


    public TaskImage getTaskImage() {
        return this.imager;
    }


    /**
     * Returns the same live list as getChildren, typed as TaskData.
     */
    public List<TaskData> getTasks() {
        return children;
    }


    /**
     * Column 0 returns the TaskImage itself, whose toString is the docname. Columns 1 to 3 return
     * this row's cached TaskIcon after loading the current icon into it, so a change made through
     * setScanIcon or the other setters shows on the next call. Columns 4 to 9 are blank for rows
     * with children: a folder with one child shows "" in column 4, while a leaf shows its pageno.
     * Any other index gives null.
     */
    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return imager;
            case 1:
                TaskIcon scan = this.getScanIconTask();
                scan.setIcon(scanIcon);
                return scan;
            case 2:
                TaskIcon browse = this.getBrowseIconTask();
                browse.setIcon(browseIcon);
                return browse;
            case 3:
                TaskIcon print = this.getPrintIconTask();
                print.setIcon(printIcon);
                return print;
            //psd
            case 4:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return pageno;
                }
            case 5:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return docdate;
                }
            case 6:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return doccode;
                }
            case 7:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return required;
                }
            case 8:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return description;
                }
            case 9:
                if (this.hasChildren()) {
                    return "";
                } else {
                    return docno;
                }
        }
        return null;
    }


    @Override
    public boolean hasChildren() {
        // True only when the list exists and holds at least one entry; removeAllChilds makes it
        // false again.
        return this.children == null ? false : (this.children.size() == 0 ? false : true);
    }


    /**
     * Returns -1 for null, blank or non-numeric text. " 12 " gives 12 after trimming, and "12a"
     * gives -1.
     */
    public int parsePageno() {
        if (pageno == null || pageno.trim().length() <= 0) {
            return -1;
        }
        try {
            return Integer.parseInt(pageno.trim());
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Empties the list but keeps it, and leaves the parent ids of the removed rows unchanged.
     */
    public void removeAllChilds() {
        if (children == null) {
            return;
        }
        this.children.clear();
    }

    public void setBrowseIcon(Icon browse) {
        this.browseIcon = browse;
    }

    /**
     * Always replaces the list with a new one, so later changes to the argument do not show here.
     * Entries that are not TaskData are dropped, and null gives an empty list. Unlike addChild, it
     * assigns no parent ids.
     */
    public void setChildren(List<?> list) {
        this.children = new ArrayList<TaskData>();
        if (list != null) {
            Iterator<?> i = list.iterator();
            while (i.hasNext()) {
                Object d = i.next();
                if (d instanceof TaskData) {
                    this.children.add((TaskData) d);
                }
            }
        }
    }


    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataParentId(String dataParentId) {
        this.dataParentId = dataParentId;
    }

    public void setDescription(String action) {
        this.description = action;
    }

    public void setDoccode(String doctype) {
        this.doccode = doctype;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public void setDocname(String docname) {
        getTaskImage().setDocname(docname);
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public void setPrintIcon(Icon printIcon) {
        this.printIcon = printIcon;
    }

    public void setRequired(String require) {
        this.required = require;
    }

    public void setScanIcon(Icon scan) {
        this.scanIcon = scan;
    }

    /**
     * Links the new image back to this row. Null is accepted, but getDocname, setDocname and toXML
     * read through the imager.
     */
    public void setTaskImage(TaskImage imager) {
        this.imager = imager;
        if (this.imager != null) {
            this.imager.setParent(this);
        }
    }

    /**
     * Column 0 returns before the superclass sees the value. Columns 4 and 6 update pageno and
     * doccode, storing null as "", and then, like every other column, also pass the value to the
     * superclass.
     */
    public void setValueAt(Object value, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return;
            case 4: //PSD
                pageno = value == null ? "" : value.toString();
                break;
            case 6:
                doccode = value == null ? "" : value.toString();
                break;
        }
        super.setValueAt(value, columnIndex);
    }

    @Override
    public String toString() {
        // Appends doccode, pageno and the TaskImage's docname to the superclass text, for example
        // {D01,3,Form.pdf}.
        return super.toString() + ("{" + doccode + "," + pageno + "," + this.imager + "}");
    }

    //	<categorized>
    //	<row data-tt-branch="true" data-tt-id="0">
    //	<categorize clazz="folder" pagesize="" pageunit="" dpi="">信用卡申请资料</categorize>
    //	<row data-tt-parent-id="0" data-tt-id="01">
    //	<categorize clazz="file" pagesize="" pageunit="" dpi="" createdate="2015-07-07 16:59:57">信用卡申请书_单页.pdf</categorize>
    //		<picture thumb="32" resolution="psd" pagesize="" pageunit="" offsetunit="" dpi="" filesize="1000">
    //		<![CDATA[data:image/PSD,0&nbsp;;binhari,C:\信用卡申请资料\信用卡申请书_单页.pdf]]>
    //		</picture>
    //		<picture thumb="32" resolution="rotate" pagesize="" pageunit="" offsetunit="" dpi="" filesize="0">
    //			<![CDATA[data:image/rotate,90&nbsp;;]]>
    //		</picture>
    //		<scan clazz="folder" pagesize="" pageunit="" dpi="" createdate="" author=""></scan>
    //		<scanorder>1</scanorder>
    //		<createdate>2015-07-08 10:00:00</createdate>
    //		<doccode>doccode</doccode>
    //		<required>required</required>
    //		<description>description</description>
    //		<docno>docno</docno>
    //	</row>
    //</row>
    public String toXML(int level) {
        // Each nesting level adds one tab. A row at level 0 starts unindented, its categorize
        // element and metadata lines get one tab, and its child rows are rendered at level 1. The
        // output has no trailing newline, so the caller adds one, as the child loop below does.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < level; i++) {
            buf.append("\t");
        }

        buf.append("<row");
        // Attributes are written only when non-blank, the same test initAttributes uses, so a
        // parsed row writes back the same ids.
        if (dataBranch != null && dataBranch.trim().length() > 0) {
            buf.append(" data-tt-branch=\"" + this.dataBranch + "\"");
        }
        if (dataId != null && dataId.trim().length() > 0) {
            buf.append(" data-tt-id=\"" + this.dataId + "\"");
        }
        if (dataParentId != null && dataParentId.trim().length() > 0) {
            buf.append(" data-tt-parent-id=\"" + this.dataParentId + "\"");
        }
        buf.append(">\n");

        //图片
        buf.append(this.imager.toXML(level + 1));
        buf.append("\n");

        // The scan, browse and metadata elements are written for folder and file rows alike.
        // pageno goes out as scanorder and docdate goes out as createdate, which init reads back
        // into docdate.
        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append("<scan></scan>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append("<browse></browse>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        // A null field becomes an empty element, which init skips on reading because it has no
        // text child.
        buf.append("<scanorder>" + (pageno == null ? "" : BeanUtility.preserveXML(pageno)) + "</scanorder>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
		buf.append("<createdate>" + (docdate==null ? "" : BeanUtility.preserveXML(docdate)) + "</createdate>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append("<doccode>" + ((doccode == null) ? "" : BeanUtility.preserveXML(doccode)) + "</doccode>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append("<required>" + ((required == null) ? "" : BeanUtility.preserveXML(required)) + "</required>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append(
                "<description>" + ((description == null) ? "" : BeanUtility.preserveXML(description)) + "</description>\n");

        for (int i = 0; i < level + 1; i++) {
            buf.append("\t");
        }
        buf.append("<docno>" + ((docno == null) ? "" : BeanUtility.preserveXML(docno)) + "</docno>\n");

        // Null entries in the children list are skipped, and each child is followed by a newline
        // before the closing tag.
        if (children != null && children.size() > 0) {
            for (TaskData t : children) {
                if (t != null) {
                    buf.append(t.toXML(level + 1));
                    buf.append("\n");
                }
            }
        }

        for (int i = 0; i < level; i++) {
            buf.append("\t");
        }
        buf.append("</row>");
        return buf.toString();
    }


}
