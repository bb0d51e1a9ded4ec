/*
 * Filters the saved payment options kept in the checkout session down to those the current
 * checkout supports, and records newly successful payments as saved options. filterAsync runs the
 * filtering on the given executor: it reads the session's option set and passes the result, along
 * with the unchanged config and UPI apps, to a handler on that thread. Each option is mapped to a
 * checkout mode and dropped if that mode is unsupported. It is then matched against the provider
 * list or installed UPI apps for its mode, which fills in the icon and name on the option itself.
 */
package app.checkout;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.api.CFPaymentComponent.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.SessionData;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.payment.BankItem;
import app.payment.PaymentConfig;
import app.payment.PaymentOptions;
import session.CheckoutSession;
import checkout.support.NetBankingBank;
import checkout.support.PayLaterProvider;
import checkout.support.WalletProvider;

public class PaymentOptionFilter {

    public interface FilteredResultHandler {
        void handle(SessionData optionSet, PaymentConfig paymentConfig, List<CFUPIApp> upiApps);
    }

    public final ExecutorService executor;

    public PaymentOptionFilter(ExecutorService executor) {
        this.executor = executor;
    }

    public void filterAsync(
            List<CFPaymentModes> enabledPaymentModes,
            PaymentOptions providerLists,
            PaymentConfig paymentConfig,
            List<CFUPIApp> upiApps,
            FilteredResultHandler resultHandler
    ) {
        // The handler is called on the executor's thread, not on the caller's.
        executor.execute(
                () -> filterAndDeliver(
                        resultHandler, enabledPaymentModes, providerLists, upiApps, paymentConfig
                )
        );
    }

    private void filterAndDeliver(
            FilteredResultHandler resultHandler,
            List<CFPaymentModes> enabledPaymentModes,
            PaymentOptions providerLists,
            List<CFUPIApp> upiApps,
            PaymentConfig paymentConfig
    ) {
        // The session's option set is read when the task runs, not when filterAsync is called.
        SessionData filtered = filterOptions(
                CheckoutSession.getInstance().getOptionSet(),
                enabledPaymentModes,
                providerLists,
                upiApps
        );

        resultHandler.handle(filtered, paymentConfig, upiApps);
    }

    /**
     * Builds a new SessionData; options rejected by filterOption are left out, and kept options keep
     * source order.
     */
    public SessionData filterOptions(
            SessionData source,
            List<CFPaymentModes> enabledPaymentModes,
            PaymentOptions providerLists,
            List<CFUPIApp> upiApps
    ) {
        SessionData result = new SessionData();

        for (SessionData.PaymentOption item : source.getPaymentOptions()) {
            SessionData.PaymentOption filtered =
                    filterOption(item, enabledPaymentModes, providerLists, upiApps);

            if (filtered != null) {
                // Kept options are the source objects themselves, already changed by the enrich
                // step, so the source set also sees the new icons and names.
                result.getPaymentOptions().add(filtered);
            }
        }

        return result;
    }

    /**
     * Only runs when wReq.isSaveMethod() is true and the persisted status is SUCCESS.
     */
    public void recordSuccessfulTxn(WalletRequest wReq) {
        if (!wReq.isSaveMethod() ||
                CFPersistence.getInstance().getStatus() != TxnState.SUCCESS) return;

        PaymentMode pMode = wReq.getMode();
        // Only UPI, net-banking, wallet and pay-later payments are saved; card, EMI, QR and any
        // other mode return early.
        if (pMode != PaymentMode.UPI_INTENT && pMode != PaymentMode.UPI_COLLECT &&
                pMode != PaymentMode.NET_BANKING && pMode != PaymentMode.WALLET &&
                pMode != PaymentMode.PAY_LATER)
            return;

        SessionData.PaymentOption option = new SessionData.PaymentOption();
        option.setMode(wReq.getMode());
        option.setIconUrl(wReq.getIconUrl());
        option.setCode(wReq.getCode());
        // The wallet request's id is stored in the vpa field; enrichUpiApp later matches installed
        // UPI apps against this value.
        option.setVpa(wReq.getId());
        option.setPhone(wReq.getPhone());
        option.setName(wReq.getName());

        // The option is added to the session's set and the set is stored back, so later
        // filterOptions calls include it.
        SessionData optionSet = CheckoutSession.getInstance().getOptionSet();
        optionSet.addPaymentOption(option);

        CheckoutSession.getInstance().setOptionSet(optionSet);
    }

    public final SessionData.PaymentOption filterOption(
            SessionData.PaymentOption item,
            List<CFPaymentModes> supportedPaymentModes,
            PaymentOptions providerLists,
            List<CFUPIApp> upiApps
    ) {
        // Modes without a mapping yield null, which drops the option unless the supported list
        // itself contains null.
        CFPaymentModes targetMode = mapPaymentMode(item.getMode());
        if (!supportedPaymentModes.contains(targetMode)) {
            return null;
        }

        return enrichOption(item, providerLists, upiApps);
    }

    public final SessionData.PaymentOption enrichOption(
            SessionData.PaymentOption item,
            PaymentOptions providerLists,
            List<CFUPIApp> upiApps
    ) {
        // UPI collect, QR, card and EMI options skip enrichment and are kept as they are.
        switch (item.getMode()) {
            case PAY_LATER:
                return enrichPayLater(item, providerLists.getPayLaterOptions());
            case UPI_INTENT:
                return enrichUpiApp(item, upiApps);
            case WALLET:
                return enrichWallet(item, providerLists.getWalletOptions());
            case NET_BANKING:
                return enrichNetBanking(item, providerLists.getNetBankingOptions());
            default:
                return item;
        }
    }

    public final SessionData.PaymentOption enrichNetBanking(
            SessionData.PaymentOption item,
            ArrayList<BankItem> bankingProviders
    ) {
        // For the first provider whose id matches the option code by ==, the option gets an icon
        // built from the bank code and the provider's name; a disabled match or no match drops the
        // option.
        for (BankItem provider : bankingProviders) {
            if (provider.getId() == item.getCode()) {
                if (!provider.isEnabled()) return null;

                item.setIconUrl(NetBankingBank.iconUrl(provider.getCode()));
                item.setName(provider.getName());

                return item;
            }
        }

        return null;
    }

    public final SessionData.PaymentOption enrichPayLater(
            SessionData.PaymentOption item,
            ArrayList<BankItem> payLaterProviders
    ) {
        for (BankItem provider : payLaterProviders) {
            if (provider.getId() == item.getCode()) {
                if (!provider.isEnabled()) return null;

                item.setIconUrl(PayLaterProvider.iconUrl(provider.getCode()));
                // Pay-later options take the provider's display name, while net-banking and wallet
                // options take its plain name.
                item.setName(provider.getDisplayName());

                return item;
            }
        }

        return null;
    }

    public final SessionData.PaymentOption enrichWallet(
            SessionData.PaymentOption item,
            ArrayList<BankItem> walletProviders
    ) {
        for (BankItem provider : walletProviders) {
            if (provider.getId() == item.getCode()) {
                if (!provider.isEnabled()) return null;

                item.setIconUrl(WalletProvider.iconUrl(provider.getCode()));
                item.setName(provider.getName());

                return item;
            }
        }

        return null;
    }

    public final SessionData.PaymentOption enrichUpiApp(
            SessionData.PaymentOption item,
            List<CFUPIApp> upiApps
    ) {
        for (CFUPIApp upiApp : upiApps) {
            // The installed app id is compared with the option's vpa, so an app that is no longer
            // installed drops the option.
            if (upiApp.getAppId().equals(item.getVpa())) {
                item.setBase64Icon(upiApp.getBase64Icon());

                return item;
            }
        }

        return null;
    }

    /**
     * Several source modes collapse into one checkout mode: UPI intent, QR and UPI collect all
     * count as UPI, and card and EMI card both count as CARD.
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
