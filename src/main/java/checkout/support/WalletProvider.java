/*
 * Wallet providers and the file-name codes of their icons; only jio, airtel and amazon use codes
 * that differ from their constant names.
 */
package checkout.support;

public enum WalletProvider {
    freecharge("freecharge"),
    mobikwik("mobikwik"),
    ola("ola"),
    jio("jiomoney"),
    airtel("airtelmoney"),
    phonepe("phonepe"),
    paytm("paytm"),
    amazon("amazonpay");

    public final String providerCode;

    WalletProvider(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Uses the mapped code for a known constant name, e.g. jio gives jiomoney.png; any other code
     * goes into the same path unchanged.
     */
    public static String iconUrl(String walletCode) {
        try {
            String providerCode = WalletProvider.valueOf(walletCode).providerCode;
            return "https://payments.cashfree.com/order/icons/wallets/" + providerCode + ".png";
        } catch (Exception e) {
            return "https://payments.cashfree.com/order/icons/wallets/" + walletCode + ".png";
        }
    }

}
