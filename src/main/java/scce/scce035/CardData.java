/*
 * Plain holder for one card record: five string fields, each with a getter and setter and no
 * validation, so any of them may be null. customercode and custcode are kept as separate fields.
 */
package scce.scce035;

public class CardData {

    private String cardid;
    private String customercode;
    private String thainame;
    private String custcode;
    private String branch;

    public CardData() {

    }

    /**
     * Argument order is cardid, customercode, thainame, custcode, branch. customercode and
     * custcode are both strings, so swapping them compiles without complaint.
     */
    public CardData(String cardid, String customercode, String thainame, String custcode, String branch) {
        this.cardid = cardid;
        this.customercode = customercode;
        this.thainame = thainame;
        this.custcode = custcode;
        this.branch = branch;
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

    public String getCustcode() {
        return custcode;
    }

    public String getThainame() {
        return thainame;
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

    public void setCustcode(String custcode) {
        this.custcode = custcode;
    }

    public void setThainame(String thainame) {
        this.thainame = thainame;
    }

}
