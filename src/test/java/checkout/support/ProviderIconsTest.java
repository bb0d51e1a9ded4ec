/*
 * Checks how icon URLs for net-banking, wallet and pay-later providers are built from a provider
 * code under one base URL: a known code maps to its own file name and folder, and an unknown code
 * becomes the file name itself under that kind's folder.
 */
package checkout.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProviderIconsTest {
    private static final String ICONS = "https://payments.cashfree.com/order/icons/";

    @Test
    public void netBankingUsesTheIconCodeOfTheConstantAndFallsBackToTheInput() {
        assertEquals(ICONS + "netbanking/pnb.png", NetBankingBank.iconUrl("pnbr"));
        assertEquals(ICONS + "netbanking/newbank.png", NetBankingBank.iconUrl("newbank"));
    }

    @Test
    public void walletsMapTheirCodes() {
        assertEquals(ICONS + "wallets/jiomoney.png", WalletProvider.iconUrl("jio"));
        assertEquals(ICONS + "wallets/newwallet.png", WalletProvider.iconUrl("newwallet"));
    }

    @Test
    public void payLaterFolderAndExtensionDependOnTheProvider() {
        assertEquals(ICONS + "paylater/lazypay.jpg", PayLaterProvider.iconUrl("lazypay"));
        // Pay-later providers vary: flexipay reuses the HDFC net-banking icon, zestmoney sits at
        // the root and simpl under wallets.
        assertEquals(ICONS + "netbanking/hdfc.png", PayLaterProvider.iconUrl("flexipay"));
        assertEquals(ICONS + "zestmoney.png", PayLaterProvider.iconUrl("zestmoney"));
        assertEquals(ICONS + "wallets/simpl.png", PayLaterProvider.iconUrl("simpl"));
    }
}
