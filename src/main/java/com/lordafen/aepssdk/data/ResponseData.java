/*
 * Gson target for the data of a processed transaction: transaction value, account balance, a
 * transaction id and, when present, mini statement entries. Every value is kept as the server's
 * text, so amounts are not parsed here.
 */
package com.lordafen.aepssdk.data;

import java.util.List;

/** The body of a processed transaction: amount, the account's balance, the id and (statements) the entries. */
public final class ResponseData {
    private String transactionValue;
    private String bankAccountBalance;
    private String walletIpayId;
    private List<MiniStatementEntry> miniStatement;

    public String getTransactionValue() {
        return transactionValue;
    }

    public String getBankAccountBalance() {
        return bankAccountBalance;
    }

    public String getWalletIpayId() {
        return walletIpayId;
    }

    public List<MiniStatementEntry> getMiniStatement() {
        return miniStatement;
    }

    /** One line of a mini statement. */
    public static final class MiniStatementEntry {
        /**
         * Each entry is date, type, amount and narration as text, filled by Gson through these
         * field names.
         */
        private String date;
        private String txnType;
        private String amount;
        private String narration;

        public String getDate() {
            return date;
        }

        public String getTxnType() {
            return txnType;
        }

        public String getAmount() {
            return amount;
        }

        public String getNarration() {
            return narration;
        }
    }
}
