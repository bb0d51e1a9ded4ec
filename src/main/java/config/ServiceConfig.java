package config;

import com.selverex.model.Beneficiary;
import com.selverex.model.BillDetail;
import com.selverex.model.Operator;

import java.util.List;

import app.report.TransactionRecord;

/** State shared by the screens: what sign-in loaded (operators, services) and the last fetched results. */
public final class ServiceConfig {
    /**
     * The lists are static fields, so they are shared whether or not they are reached through
     * INSTANCE. Only services lives on the instance.
     */
    public static final ServiceConfig INSTANCE = new ServiceConfig();

    /** The user's operators, filled at sign-in. */
    public static List<Operator> operators;
    /** The last fetched bill, filled by network.RequestHelper. */
    public static List<BillDetail> viewBills;
    /** The last report page, filled by app.report.TransactionFetcher. */
    public static List<TransactionRecord> transactionList;
    /** The user's money-transfer beneficiaries, filled by requests.BeneficiaryListRequester. */
    public static List<Beneficiary> beneficiaries;

    private String services = "";

    /** The user's enabled services, comma-separated (e.g. contains "UPI"); never null. */
    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        // Null is stored as "", so getServices never returns null and callers can call contains
        // directly.
        this.services = services == null ? "" : services;
    }
}
