package app.checkout;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.q_2;
import com.cashfree.pg.ui.hidden.checkout.r_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import model.BankItem;
import model.PaymentConfig;
import model.ProviderLists;
import session.CheckoutSession;
import checkout.support.NetBankingBank;
import checkout.support.PayLaterProvider;
import checkout.support.WalletProvider;

/**
 * Filters stored payment options against enabled modes, provider lists and installed UPI apps, and
 * records options after successful transactions.
 */
public class PaymentOptionFilter {

    public interface FilteredResultHandler {
        void handle(r_2 optionSet, PaymentConfig paymentConfig, List<CFUPIApp> upiApps);
    }

    public final ExecutorService executor;

    public PaymentOptionFilter(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Filtering runs on the executor; resultHandler is called on that executor's thread, not the
     * caller's.
     */
    public void filterAsync(
            List<CFPaymentModes> enabledPaymentModes,
            ProviderLists providerLists,
            PaymentConfig paymentConfig,
            List<CFUPIApp> upiApps,
            FilteredResultHandler resultHandler
    ) {
        executor.execute(
                () -> filterAndDeliver(
                        resultHandler, enabledPaymentModes, providerLists, upiApps, paymentConfig
                )
        );
    }

    private void filterAndDeliver(
            FilteredResultHandler resultHandler,
            List<CFPaymentModes> enabledPaymentModes,
            ProviderLists providerLists,
            List<CFUPIApp> upiApps,
            PaymentConfig paymentConfig
    ) {
        r_2 filtered = filterOptions(
                CheckoutSession.getInstance().getOptionSet(),
                enabledPaymentModes,
                providerLists,
                upiApps
        );

        resultHandler.handle(filtered, paymentConfig, upiApps);
    }

    /**
     * Builds a new r_2; options rejected by filterOption are left out, and kept options keep
     * source order.
     */
    public r_2 filterOptions(
            r_2 source,
            List<CFPaymentModes> enabledPaymentModes,
            ProviderLists providerLists,
            List<CFUPIApp> upiApps
    ) {
        r_2 result = new r_2();

        for (r_2.a_2 item : source.d()) {
            r_2.a_2 filtered =
                    filterOption(item, enabledPaymentModes, providerLists, upiApps);

            if (filtered != null) {
                result.d().add(filtered);
            }
        }

        return result;
    }

    /**
     * Only runs when wReq.i() is true and the persisted status is SUCCESS.
     */
    public void recordSuccessfulTxn(q_2 wReq) {
        if (!wReq.i() ||
                CFPersistence.getInstance().getStatus() != TxnState.SUCCESS) return;

        PaymentMode pMode = wReq.g();
        // Only UPI intent, UPI collect, net banking, wallet and pay later transactions are
        // recorded.
        if (pMode != PaymentMode.UPI_INTENT && pMode != PaymentMode.UPI_COLLECT &&
                pMode != PaymentMode.NET_BANKING && pMode != PaymentMode.WALLET &&
                pMode != PaymentMode.PAY_LATER)
            return;

        r_2.a_2 option = new r_2.a_2();
        option.p(wReq.g());
        option.m(wReq.e());
        option.l(wReq.b());
        option.n(wReq.c());
        option.q(wReq.h());
        option.o(wReq.f());

        r_2 optionSet = CheckoutSession.getInstance().getOptionSet();
        optionSet.a(option);

        // The set is written back so the session stores the added option.
        CheckoutSession.getInstance().setOptionSet(optionSet);
    }

    public final r_2.a_2 filterOption(
            r_2.a_2 item,
            List<CFPaymentModes> supportedPaymentModes,
            ProviderLists providerLists,
            List<CFUPIApp> upiApps
    ) {
        // mapPaymentMode returns null for unlisted modes; contains(null) is then false unless the
        // list holds null, so such items are dropped.
        CFPaymentModes targetMode = mapPaymentMode(item.i());
        if (!supportedPaymentModes.contains(targetMode)) {
            return null;
        }

        return enrichOption(item, providerLists, upiApps);
    }

    public final r_2.a_2 enrichOption(
            r_2.a_2 item,
            ProviderLists providerLists,
            List<CFUPIApp> upiApps
    ) {
        // Modes without provider data, such as cards, pass through unchanged.
        switch (item.i()) {
            case PAY_LATER:
                return enrichPayLater(item, providerLists.getPayLaterProviders());
            case UPI_INTENT:
                return enrichUpiApp(item, upiApps);
            case WALLET:
                return enrichWallet(item, providerLists.getWalletProviders());
            case NET_BANKING:
                return enrichNetBanking(item, providerLists.getNetBankingProviders());
            default:
                return item;
        }
    }

    public final r_2.a_2 enrichNetBanking(
            r_2.a_2 item,
            ArrayList<BankItem> bankingProviders
    ) {
        for (BankItem item1 : bankingProviders) {
            // Matched by id; a provider that is missing or disabled removes the option.
            if (item1.getId() == item.e()) {
                if (!item1.isEnabled()) return null;

                item.m(NetBankingBank.iconUrl(item1.getCode()));
                item.o(item1.getName());

                return item;
            }
        }

        return null;
    }

    public final r_2.a_2 enrichPayLater(
            r_2.a_2 item,
            ArrayList<BankItem> payLaterProviders
    ) {
        for (BankItem item1 : payLaterProviders) {
            if (item1.getId() == item.e()) {
                if (!item1.isEnabled()) return null;

                item.m(PayLaterProvider.iconUrl(item1.getCode()));
                // Pay later uses getDisplayName, while net banking and wallet use getName.
                item.o(item1.getDisplayName());

                return item;
            }
        }

        return null;
    }

    public final r_2.a_2 enrichWallet(
            r_2.a_2 item,
            ArrayList<BankItem> walletProviders
    ) {
        for (BankItem item1 : walletProviders) {
            if (item1.getId() == item.e()) {
                if (!item1.isEnabled()) return null;

                item.m(WalletProvider.iconUrl(item1.getCode()));
                item.o(item1.getName());

                return item;
            }
        }

        return null;
    }

    public final r_2.a_2 enrichUpiApp(
            r_2.a_2 item,
            List<CFUPIApp> upiApps
    ) {
        for (CFUPIApp app1 : upiApps) {
            // Kept only when the UPI app is in upiApps; otherwise the option is dropped.
            if (app1.getAppId().equals(item.g())) {
                item.k(app1.getBase64Icon());

                return item;
            }
        }

        return null;
    }

    /**
     * Folds the detailed modes into UI modes: all UPI flows to UPI, EMI and card to CARD. Other
     * modes give null.
     */
    public final CFPaymentModes mapPaymentMode(PaymentMode paymentMode) {
        switch (paymentMode) {
            case UPI_INTENT:
            case QR_CODE:
            case UPI_COLLECT:
                return CFPaymentComponent.CFPaymentModes.UPI;
            case EMI_CARD:
            case CARD:
                return CFPaymentComponent.CFPaymentModes.CARD;
            case PAY_LATER:
                return CFPaymentComponent.CFPaymentModes.PAY_LATER;
            case WALLET:
                return CFPaymentComponent.CFPaymentModes.WALLET;
            case NET_BANKING:
                return CFPaymentComponent.CFPaymentModes.NB;
            default:
                return null;
        }
    }

}
