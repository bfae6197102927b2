/*
 * Mutable holder for one application record of seven string fields, built either empty and filled
 * by setters or all at once by the full constructor. ApplicationTableModel reads one of these per
 * table row and maps the getters to columns 0 to 6, so the field order here is the column order of
 * the lookup table.
 */
package scce.scce005;

public class ApplicationData {
    private String applicationid;
    private String cardid;
    private String customercode;
    private String thainame;
    private String englishname;
    private String mktid;
    private String branch;

    public ApplicationData() {
    }
    
    /**
     * Argument order is applicationid, cardid, customercode, thainame, englishname, mktid, branch,
     * the same as table columns 0 to 6, so the first argument shows in the Application ID column;
     * values, nulls included, are stored as given.
     */
    public ApplicationData(String applicationid, String cardid, String customercode, String thainame, String englishname, String mktid, String branch) {
        this.applicationid = applicationid;
        this.cardid = cardid;
        this.customercode = customercode;
        this.thainame = thainame;
        this.englishname = englishname;
        this.mktid = mktid;
        this.branch = branch;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public String getBranch() {
        return branch;
    }

    public String getCardid() {
        return cardid;
    }

    public String getCustomercode() {
        return customercode;
    }

    public String getEnglishname() {
        return englishname;
    }

    public String getMktid() {
        return mktid;
    }

    public String getThainame() {
        return thainame;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setCustomercode(String customercode) {
        this.customercode = customercode;
    }

    public void setEnglishname(String englishname) {
        this.englishname = englishname;
    }

    public void setMktid(String mktid) {
        this.mktid = mktid;
    }

    public void setThainame(String thainame) {
        this.thainame = thainame;
    }
    
}
