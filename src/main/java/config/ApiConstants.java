/*
 * Holds the app's shared constants: backend URLs built by appending a path to BASE_URL, request
 * parameter names, colour strings, fixed user-facing texts and the report page size. Two fields
 * are mutable shared state rather than constants. LOAD_MORE gates report paging, and
 * updateCallback lets a host screen hear about beneficiary responses. Any class may read or write
 * those two directly.
 */
package config;

public final class ApiConstants {
    /**
     * The backend base-URL setting: the system property "selverex.backend.url" when set (the stand-in server
     * sets it), else this machine. Every backend URL of the app is built from it.
     */
    public static final String BASE_URL = System.getProperty("selverex.backend.url", "http://127.0.0.1:8080/");

    public static final boolean DEBUG = false;

    // Colours (for Color.parseColor)
    public static final String COLOR_PRIMARY = "#640101";
    /**
     * Colours are "#RRGGBB" strings; error and failed share one value, as do primary and dialog.
     */
    public static final String COLOR_ERROR = "#C62828";
    public static final String BUTTON_TEXT_COLOR = "#616161";
    public static final String SUCCESS_COLOR = "#2E7D32";
    public static final String FAILED_COLOR = "#C62828";
    public static final String PENDING_COLOR = "#EF6C00";
    public static final String DIALOG_COLOR = "#640101";
    public static final String NEGATIVE_BUTTON_COLOR = "#616161";

    // Backend URLs
    public static final String URL_LOAD_WALLET = BASE_URL + "wallet/load";
    public static final String URL_WALLET_REQUEST = BASE_URL + "wallet/balance";
    public static final String URL_VERIFY_PAYMENT = BASE_URL + "payment/verify";
    public static final String BILL_URL = BASE_URL + "bill/fetch";
    public static final String URL_VERIFY_BANK = BASE_URL + "beneficiary/verify-bank";
    public static final String URL_VERIFY_UPI = BASE_URL + "beneficiary/verify-upi";
    public static final String URL_ADD_BENEFICIARY = BASE_URL + "beneficiary/add";
    public static final String URL_BENEFICIARY_LIST = BASE_URL + "beneficiary/list";
    public static final String URL_ACCOUNT_LOOKUP = BASE_URL + "bank/lookup";
    /**
     * RECEIPT_BASE_URL ends in a slash so a segment appended to it joins directly; PDF_SUFFIX
     * starts with one for the same reason.
     */
    public static final String RECEIPT_BASE_URL = BASE_URL + "receipt/";
    public static final String PDF_SUFFIX = "/pdf";

    // Request parameter keys
    public static final String KEY_TOKEN = "token";
    /**
     * Keys name the request parameters, as the report screen does with KEY_TOKEN when it builds
     * its parameter map.
     */
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_WALLET_TYPE = "wallettype";
    public static final String KEY_TRANSACTION_TYPE = "txntype";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_ACCOUNT_NUMBER = "accountnumber";
    public static final String KEY_BILLER_CODE = "billercode";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_APP_VERSION = "appversion";
    public static final String KEY_SESSION = "session";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_IFSC = "ifsc";
    public static final String KEY_UPI_ADDRESS = "upiaddress";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_NAME = "name";
    public static final String KEY_NUMBER = "number";

    // Values and texts
    public static final String VALUE_ADD_MONEY = "ADDMONEY";
    public static final String SOURCE = "APP";
    public static final String EMPTY_VALUE = "";
    public static final String BILL_TITLE = "View Electricity Bill";
    public static final String LOADING_MESSAGE = "Fetching bill, please wait...";
    public static final String PROGRESS_MESSAGE = "Please wait...";
    /**
     * The rupee sign followed by a space, so an amount appended to it reads e.g. "₹ 250".
     */
    public static final String CURRENCY_SYMBOL = "\u20B9 ";
    /**
     * Fixed English texts rather than string resources, so they are not translated.
     */
    public static final String NOT_FOUND_MESSAGE = "The requested page was not found.";
    public static final String SERVER_ERROR_MESSAGE = "Server error. Please try again later.";
    public static final String SERVICE_UNAVAILABLE_MESSAGE = "The service is unavailable. Please try again later.";
    public static final String TIMEOUT_MESSAGE = "The server took too long to answer. Please try again.";
    public static final String DEFAULT_ERROR_MESSAGE = "Something went wrong. Please try again.";

    // Report paging
    public static final int PAGE_SIZE = 20;
    /**
     * The report screen clears it in onCreate and before each next-page fetch, and asks for
     * another page only while it is true, so at most one next-page request is in flight.
     */
    public static boolean LOAD_MORE = false;

    /** Set by a host screen that wants to refresh after a beneficiary response; null when none. */
    public static UpdateCallback updateCallback;

    /**
     * The meaning of the three strings is left to whoever calls onUpdate.
     */
    public interface UpdateCallback {
        void onUpdate(String a, String b, String c);
    }
}
