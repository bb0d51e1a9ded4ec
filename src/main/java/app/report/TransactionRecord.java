/*
 * Holds one transaction with every value kept as text, including amounts, status codes and dates.
 * Gson annotations map each field to its JSON key. TransactionFetcher fills records through the
 * setters from org.json values, where a JSON null arrives as the text "null", and
 * AepsReportAdapter reads them through the getters. Getters exist only for fields the adapter
 * shows, filters on or uses for receipt URLs; the rest have only setters.
 */
package app.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selverex.model.BaseSerializable;

public class TransactionRecord extends BaseSerializable {
    @Expose
    @SerializedName("username")
    public String username;
    @Expose
    @SerializedName("FirstName")
    public String firstName;
    @Expose
    @SerializedName("MiddleName")
    public String middleName;
    @Expose
    @SerializedName("LastName")
    public String lastName;
    /**
     * Appended to the receipt base URL when a row's icon is tapped.
     */
    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("outletname")
    public String outletName;

    /**
     * Amount as text, for example "1500". The adapter puts the currency symbol before it, and
     * filter matches substrings of it.
     */
    @Expose
    @SerializedName("amt")
    public String amt;

    @Expose
    @SerializedName("settledamt")
    public String settledAmt;

    /**
     * Code behind the status color: "1", "0" or "2", with any other value shown in black.
     */
    @Expose
    @SerializedName("ogstatus")
    public String ogStatus;

    /**
     * Shown as-is as the row's status text.
     */
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("pgrefno")
    public String pgRefNo;

    @Expose
    @SerializedName("aeps_matm_bank")
    public String bank;

    /**
     * Shown in full on the row, after its label.
     */
    @Expose
    @SerializedName("aeps_aadhaar_matm_card")
    public String aadhaarNo;

    @Expose
    @SerializedName("aeps_matm_type")
    public String matmType;

    @Expose
    @SerializedName("aeps_matm_mobile")
    public String matmMobile;

    /**
     * Expected as "yyyy-MM-dd'T'HH:mm:ss". The adapter shows other shapes as raw text.
     */
    @Expose
    @SerializedName("ist")
    public String ist;

    @Expose
    @SerializedName("comm")
    public String comm;

    @Expose
    @SerializedName("pgmode")
    public String pgMode;

    @Expose
    @SerializedName("pgname")
    public String pgName;

    @Expose
    @SerializedName("uname")
    public String uname;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("declinereason")
    public String declineReason;

    /**
     * Filled from the reply, but the row's icons build their URLs from id instead.
     */
    @Expose
    @SerializedName("printurl")
    public String printUrl;

    @Expose
    @SerializedName("pdfurl")
    public String pdfUrl;


    public void setSettledAmt(String settledAmt) {
        this.settledAmt = settledAmt;
    }

    public String getAadhaarNo() {
        return aadhaarNo;
    }

    public String getBank() {
        return bank;
    }

    public String getMatmMobile() {
        return matmMobile;
    }

    public String getMatmType() {
        return matmType;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public String getIst() {
        return ist;
    }

    public String getOgStatus() {
        return ogStatus;
    }

    public String getAmt() {
        return amt;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getPgRefNo() {
        return pgRefNo;
    }

    public String getSettledAmt() {
        return settledAmt;
    }

    public void setAadhaarNo(String aadhaarNo) {
        this.aadhaarNo = aadhaarNo;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setMatmMobile(String matmMobile) {
        this.matmMobile = matmMobile;
    }

    public void setMatmType(String matmType) {
        this.matmType = matmType;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }

    public void setIst(String ist) {
        this.ist = ist;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOgStatus(String ogStatus) {
        this.ogStatus = ogStatus;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPgMode(String pgMode) {
        this.pgMode = pgMode;
    }

    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public void setPgRefNo(String pgRefNo) {
        this.pgRefNo = pgRefNo;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }
}
