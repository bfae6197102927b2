/*
 * Holds one application row for RetrieveTableModel: apply date, application and card IDs,
 * customer, application and scan status, an optional scan description and an action icon. Every
 * field can be changed through a setter.
 */
package scce.scce005;

import java.sql.Date;

import javax.swing.Icon;

public class RetrieveData {
    
    /**
     * Uses java.sql.Date, so toString prints it as year-month-day.
     */
    private Date applydate;
    private String applicationid;
    private String cardid;
    private String customercode;
    private String customername;
    private String applicationstatus;
    private String scanstatus;
    private String scandescription;
    private Icon actionicon;
    
    public RetrieveData() {
    }

    /**
     * Neither constructor sets customercode; it stays null until setCustomercode is called.
     */
    public RetrieveData(Date applydate, String applicationid, String cardid, String customername, String applicationstatus, String scanstatus, Icon actionicon) {
        this.applydate = applydate;
        this.applicationid = applicationid;
        this.cardid = cardid;
        this.customername = customername;
        this.applicationstatus = applicationstatus;
        this.scanstatus = scanstatus;
        this.actionicon = actionicon;
    }

    /**
     * Same as the seven-argument constructor, plus scandescription.
     */
    public RetrieveData(Date applydate, String applicationid, String cardid, String customername, String applicationstatus, String scanstatus, Icon actionicon, String scandescription) {
        this.applydate = applydate;
        this.applicationid = applicationid;
        this.cardid = cardid;
        this.customername = customername;
        this.applicationstatus = applicationstatus;
        this.scanstatus = scanstatus;
        this.actionicon = actionicon;
        this.scandescription = scandescription;
    }
        
    public Icon getActionicon() {
        return actionicon;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public String getApplicationstatus() {
        return applicationstatus;
    }

    public Date getApplydate() {
        return applydate;
    }

    public String getCardid() {
        return cardid;
    }

    /**
     * Returns customercode, which only setCustomercode assigns; RetrieveTableModel does not
     * display it.
     */
    public String getCustomdercode() {
        return customercode;
    }

    public String getCustomername() {
        return customername;
    }

    /**
     * Falls back to scanstatus when no description was set: with scanstatus "DONE" and no
     * description, this returns "DONE". An empty-string description is non-null, so it is returned
     * as is.
     */
    public String getScandescription() {
        return (scandescription == null)? scanstatus: scandescription;
    }

    public String getScanstatus() {
        return scanstatus;
    }

    public void setActionicon(Icon actionicon) {
        this.actionicon = actionicon;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public void setApplicationstatus(String applicationstatus) {
        this.applicationstatus = applicationstatus;
    }

    public void setApplydate(Date applydate) {
        this.applydate = applydate;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setCustomercode(String customercode) {
        this.customercode = customercode;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setScandescription(String scandescription) {
        this.scandescription = scandescription;
    }

    public void setScanstatus(String scanstatus) {
        this.scanstatus = scanstatus;
    }

    @Override
    public String toString() {
        return super.toString() + 
		"{cardid=" + cardid + 
		",applicationid=" + applicationid + 
		",applydate=" + applydate + 
		",scanstatus=" + scanstatus + 
		",status=" + applicationstatus + 
		",customercode=" + customercode + 
		",customername=" + customername +
		"}";
    }    
}
