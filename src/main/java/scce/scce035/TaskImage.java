/*
 * Holds a row's display name, its folder or file class and the preview icons of its pages, linked
 * back to the owning TaskData. It is filled either by constructors or from a categorize element,
 * where each picture child becomes one preview icon, and toXML writes that element back with the
 * icons nested inside. TaskData reads isFolder to decide where a parsed row goes, and it may merge
 * other rows' icons into this one through add.
 */
package scce.scce035;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.base.WillBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TaskImage {
    private String clazz; //文件夹"folder" 或 文件"file"
    private String docname; //文件名(PDF) 或 目录名

    /**
     * Non-null unless setImages passes null. The add methods append to it, and getImages hands out
     * this same list.
     */
    private List<TaskPreviewImageIcon> images = new ArrayList<TaskPreviewImageIcon>();
    private TaskData parent; //TaskData

    public TaskImage() {

    }

    public TaskImage(String docname) {
        this.docname = docname;
    }

    public TaskImage(String docname, String clazz) {
        this.docname = docname;
        this.clazz = clazz;
    }

    public TaskImage(TaskData parent) {
        this.parent = parent;
    }

    public TaskImage(TaskData parent, Element row) {
        this.parent = parent;
        this.init(row);
    }

    public TaskImage(TaskData parent, String docname) {
        this.parent = parent;
        this.docname = docname;
    }

    public TaskImage(TaskData parent, String docname, String clazz) {
        this.parent = parent;
        this.docname = docname;
        this.clazz = clazz;
    }

    /**
     * Each picture element adds one preview icon. Each text child that is not only white space
     * replaces docname, trimmed, so the last such text node is kept.
     */
    protected void init(Element row) {
        this.initAttributes(row);

        NodeList children = row.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("picture")) {
                    // Each icon is built from WillBase's default file icon and default file name
                    // together with the picture element.
                    this.add(new TaskPreviewImageIcon(WillBase.getDefaultFileImageIcon(),
                            WillBase.getDefaultImageFileName(), (Element) child));
                }
            } else if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0) {
                docname = child.getNodeValue().trim();
            }
        }
    }

    protected void initAttributes(Element root) {
        String attr = root.getAttribute("clazz");
        if (attr != null && attr.trim().length() > 0) {
            this.clazz = attr;
        }
    }

    /**
     * Appends every entry of the list in order, nulls included; a null list is ignored.
     */
    public void add(List<TaskPreviewImageIcon> list) {
        if (list == null) {
            return;
        }
        Iterator<TaskPreviewImageIcon> i = list.iterator();
        while (i.hasNext()) {
            TaskPreviewImageIcon ic = i.next();
            images.add(ic);
        }
    }

    /**
     * A null array is ignored, but null elements inside it are appended.
     */
    public void add(TaskPreviewImageIcon... icon) {
        if (icon == null) {
            return;
        }
        for (TaskPreviewImageIcon ic : icon) {
            images.add(ic);
        }
    }

    /**
     * Counts the non-null icons that are not marked deleted; for example, four entries with one
     * null and one deleted give 2.
     */
    public int getAvailableImages() {
        int result = 0;
        Iterator<TaskPreviewImageIcon> i = images.iterator();
        while (i.hasNext()) {
            TaskPreviewImageIcon ic = i.next();
            if ((ic != null) && (!ic.isDeleted())) {
                result++;
            }
        }
        return result;
    }

    public String getClazz() {
        return this.clazz;
    }

    public String getDocname() {
        return this.docname;
    }

    public List<TaskPreviewImageIcon> getImages() {
        return images;
    }

    public TaskData getParent() {
        return this.parent;
    }

    public boolean hasFiles() {
        return !this.images.isEmpty();
    }

    /**
     * Exact, case-sensitive match on clazz, so a null clazz is neither a file nor a folder.
     */
    public boolean isFile() {
        return "file".equals(getClazz());
    }

    public boolean isFolder() {
        return "folder".equals(getClazz());
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public void setImages(List<TaskPreviewImageIcon> images) {
        this.images = images;
    }

    public void setParent(TaskData parent) {
        this.parent = parent;
    }


    public String toString() {
        return this.docname == null ? "" : this.docname;
    }

    /**
     * A folder keeps its name on the opening tag line, as in <categorize clazz="folder">Name,
     * while any other class breaks the line first. The name goes through BeanUtility.preserveXML,
     * and each icon is written one level deeper and followed by a newline.
     */
    public String toXML(int level) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < level; i++) {
            buf.append("\t");
        }
        buf.append("<categorize");
        if (clazz != null && clazz.trim().length() > 0) {
            buf.append(" clazz=\"" + this.clazz + "\"");
        }
        buf.append(">");
        if (!this.isFolder()) {
            buf.append("\n");
        }

        if (docname != null && docname.trim().length() > 0) {
            buf.append(BeanUtility.preserveXML(docname));
        }

        for (TaskPreviewImageIcon img : images) {
            if (img != null) {
                buf.append(img.toXML(level + 1));
                buf.append("\n");
            }
        }

        for (int i = 0; i < level; i++) {
            buf.append("\t");
        }
        buf.append("</categorize>");
        return buf.toString();
    }


}
