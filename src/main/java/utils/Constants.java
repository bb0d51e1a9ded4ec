/*
 * Holds a scan request code and the intent extra keys as methods on singleton objects (Companion
 * and IntentExtras.INSTANCE) rather than static constants, so callers write
 * Constants.Companion.getScanRequestCode() or Constants.IntentExtras.INSTANCE.getBankKey().
 */
package utils;

/** Request codes and intent extra keys of the AEPS screens. */
public final class Constants {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public int getScanRequestCode() {
            // A returned result is matched to its request by this code, so it must differ from any
            // other request code started from the same screen.
            return 1001;
        }
    }

    public static final class IntentExtras {
        public static final IntentExtras INSTANCE = new IntentExtras();

        public String getDeviceNameKey() {
            return "deviceName";
        }

        public String getBankKey() {
            return "bank";
        }

        public String getTransactionTypeKey() {
            return "transactionType";
        }

        public String getTransactionCodeKey() {
            return "transactionCode";
        }

        public String getMobileNumberKey() {
            return "mobileNumber";
        }

        public String getAadharNumberKey() {
            return "aadharNumber";
        }

        public String getAmountKey() {
            return "amount";
        }

        public String getActionKey() {
            return "action";
        }

        public String getErrorMessageKey() {
            return "errorMessage";
        }

        public String getStatementKey() {
            return "statement";
        }
    }
}
