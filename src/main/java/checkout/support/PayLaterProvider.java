/*
 * Pay-later providers with the code used in each icon address; the folder and the file extension
 * vary by provider.
 */
package checkout.support;

public enum PayLaterProvider {
    lazypay("lazypay"),
    olapostpaid("olapostpaid"),
    flexipay("hdfc"),
    kotak("kotak"),
    zestmoney("zestmoney");

    public final String providerCode;

    PayLaterProvider(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * lazypay and olapostpaid use the paylater folder with .jpg, flexipay and kotak reuse net
     * banking icons (flexipay as hdfc), and zestmoney sits at the icons root. A name that is not a
     * constant goes into the wallets path unchanged.
     */
    public static String iconUrl(String code) {
        try {
            PayLaterProvider payLaterProvider = PayLaterProvider.valueOf(code);
            switch (payLaterProvider) {
                case lazypay:
                case olapostpaid:
                    return "https://payments.cashfree.com/order/icons/paylater/" + payLaterProvider.providerCode + ".jpg";
                case flexipay:
                case kotak:
                    return "https://payments.cashfree.com/order/icons/netbanking/" + payLaterProvider.providerCode + ".png";
                case zestmoney:
                    return "https://payments.cashfree.com/order/icons/" + payLaterProvider.providerCode + ".png";
                default:
                    return "https://payments.cashfree.com/order/icons/paylater/" + payLaterProvider.providerCode + ".png";
            }
        } catch (Exception e) {
            return "https://payments.cashfree.com/order/icons/wallets/" + code + ".png";
        }
    }
}
