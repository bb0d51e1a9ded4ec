package com.lordafen.aepssdk.data;

/** The server's answer to an initiated transaction: the reference the process call sends back. */
public final class InitiateAepsResponse {
    private String statuscode;
    private String status;
    /**
     * null if the server sends no data. ScanFingerPrintActivity reads it only after a SUCCESS
     * statuscode.
     */
    private Data data;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static final class Data {
        /**
         * Sent back as referenceId with the process call.
         */
        private String referenceId;

        public String getReferenceId() {
            return referenceId;
        }
    }
}
