/*
 * Supplies the message dialog's argument keys as methods on the shared Keys.INSTANCE; each returns
 * a fixed string, so the side writing the arguments and the side reading them agree.
 */
package util;

/** Argument keys of the AEPS message dialog. */
public final class DialogArgs {
    public static final class Keys {
        public static final Keys INSTANCE = new Keys();

        public String messageKey() {
            return "message";
        }

        public String actionsKey() {
            return "showActions";
        }

        public String printKey() {
            return "printUrl";
        }

        public String pdfKey() {
            return "pdfUrl";
        }
    }
}
