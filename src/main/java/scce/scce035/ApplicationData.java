/*
 * Plain holder for one application record: seven string fields, each with a getter and setter and
 * no checks, so any of them may be null. ApplicationTableModel reads these getters to fill its
 * seven columns, and ApplicationLookupPanel shows instances of it in its table.
 */
package scce.scce035;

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
     * which is the order ApplicationTableModel uses for columns 0 to 6; since all are strings,
     * swapping two arguments still compiles.
     */
    public ApplicationData(String applicationid, String cardid, String customercode,
            String thainame, String englishname, String mktid, String branch) {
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
