/*
 * Holds one row of retrieval results as plain mutable fields, read column by column by
 * RetrieveTableModel. The two full constructors fill every field except viewtype, which only its
 * setter sets. Only the longer constructor also sets the action icon.
 */
package scce.scce035;

import javax.swing.Icon;

public class RetrieveData {
	private String cardid;
	private String applicationid;
	private	String workflowname;
	private	String statusname;
	private	String customercode;
	private	String customernameth;
	private String customernameen;
	private String categoryid;
	private String categoryname;
	private Icon actionicon;
	private String viewtype;
	public RetrieveData() {
		super();
	}
	
	/**
	 * Parameter order differs from field order: both customer names come before customercode.
	 * Callers must pass them in that order, or the values land in the wrong fields.
	 */
	public RetrieveData(String cardid, String applicationid,
			String workflowname, String statusname,
			String customernameth, String customernameen, 
			String customercode, String categoryid, String categoryname) {
		super();
		this.cardid = cardid;
		this.applicationid = applicationid;
		this.workflowname = workflowname;
		this.statusname = statusname;
		this.customernameth = customernameth;
		this.customernameen = customernameen;
		this.customercode = customercode;
		this.categoryid = categoryid;
		this.categoryname = categoryname;
	}
	/**
	 * This matches the nine-argument constructor, plus the icon that RetrieveTableModel shows in
	 * its last column.
	 */
	public RetrieveData(String cardid, String applicationid,
			String workflowname, String statusname,
			String customernameth, String customernameen, 
			String customercode, String categoryid, String categoryname, Icon btnicon) {
		super();
		this.cardid = cardid;
		this.applicationid = applicationid;
		this.workflowname = workflowname;
		this.statusname = statusname;
		this.customernameth = customernameth;
		this.customernameen = customernameen;
		this.customercode = customercode;
		this.categoryid = categoryid;
		this.categoryname = categoryname;
		this.actionicon = btnicon;
	}
	public Icon getActionicon() {
		return actionicon;
	}
	public String getApplicationid() {
		return applicationid;
	}

	public String getCardid() {
		return cardid;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getCustomercode() {
		return customercode;
	}

	public String getCustomernameen() {
		return customernameen;
	}

	public String getCustomernameth() {
		return customernameth;
	}

	public String getStatusname() {
		return statusname;
	}

	public String getViewtype() {
		return viewtype;
	}

	public String getWorkflowname() {
		return workflowname;
	}

	public void setActionicon(Icon actionicon) {
		this.actionicon = actionicon;
	}

	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}


	public void setCardid(String cardid) {
		this.cardid = cardid;
	}


	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}


	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}


	public void setCustomercode(String customercode) {
		this.customercode = customercode;
	}


	public void setCustomernameen(String customernameen) {
		this.customernameen = customernameen;
	}


	public void setCustomernameth(String customernameth) {
		this.customernameth = customernameth;
	}


	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}


	public void setViewtype(String viewtype) {
		this.viewtype = viewtype;
	}


	public void setWorkflowname(String workflowname) {
		this.workflowname = workflowname;
	}

	/**
	 * The output starts with Object's class-and-hash text. It prints the Thai name under the label
	 * "customername". The English name, category ID, icon and view type are left out.
	 */
	public String toString() {
		return super.toString()+"{" +
			"cardid="+cardid +
			",applicationid="+applicationid +
			",workflowname="+workflowname +
			",statusname="+statusname +
			",customercode="+customercode +
			",customername="+customernameth +
			",categoryname="+categoryname +
			"}";
			
	}
}
