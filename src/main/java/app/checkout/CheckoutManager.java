/*
 * Loads the checkout configuration, narrows and tidies the payment modes and provider lists it
 * carries, and tracks the outcome of a payment. fetchEnabledPaymentModes and fetchOrderDetails
 * both go through the shared OrderFetcher and pass results to the small callback interfaces
 * declared at the bottom. checkStatus polls the transaction through TxnStatusPoller and falls back
 * to an order fetch when polling fails or answers for another order. startTimer repeats that check
 * every five seconds until it gets a final answer or runs out of time. stopPolling and the timer's
 * finish cancel both helpers, which are built on the same executor and availability check.
 */
package app.checkout;

import android.os.CountDownTimer;

import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import payment.calls.CheckoutCallback;
import payment.calls.StatusListener;
import payment.network.AvailabilityCheck;
import app.payment.BankItem;
import payment.request.OrderFetcher;
import payment.request.TxnStatusPoller;
import app.response.ConfigResponse;
import app.response.ReconResponse;
import session.CheckoutSession;
import checkout.support.BankNames;
import checkout.support.OrderStatus;
import checkout.support.PaymentValidators;

public class CheckoutManager {

    /**
     * Public so the timer and status callbacks can reach it through getOrderFetcher; it is
     * cancelled by stopPolling and again on every timer tick.
     */
    public final OrderFetcher orderFetcher;
    public final TxnStatusPoller txnStatusPoller;

    /**
     * Both helpers receive the same executor and availability check instances, so their scheduled
     * work shares one executor.
     */
    public CheckoutManager(
            ExecutorService serviceSingleThreadScheduledExecutor,
            AvailabilityCheck serviceInternetAvailabilityCheck
    ) {
        this.orderFetcher = new OrderFetcher(
                serviceSingleThreadScheduledExecutor,
                serviceInternetAvailabilityCheck
        );

        this.txnStatusPoller = new TxnStatusPoller(
                serviceSingleThreadScheduledExecutor,
                serviceInternetAvailabilityCheck
        );
    }

    /**
     * Reads the payment from the CheckoutSession singleton on every call, so it returns whatever
     * payment the session holds at that moment.
     */
    public CFDropCheckoutPayment getDropCheckoutPayment() {
        return CheckoutSession.getInstance().getPayment();
    }

    /**
     * Each post-processing step runs only if its mode survived filtering, and each rewrites the
     * matching list inside configResponse in place.
     */
    public void filterPaymentModes(
            ConfigResponse configResponse,
            LinkedHashSet<CFPaymentComponent.CFPaymentModes> allPaymentModes
    ) {
        if (allPaymentModes.contains(CFPaymentComponent.CFPaymentModes.NB)) sortNetBankingOptions(configResponse);
        if (allPaymentModes.contains(CFPaymentComponent.CFPaymentModes.WALLET)) processWallets(configResponse);
        if (allPaymentModes.contains(CFPaymentComponent.CFPaymentModes.PAY_LATER)) stripPayLaterSuffix(configResponse);
    }

    public void fetchEnabledPaymentModes(
            CFDropCheckoutPayment payment,
            PaymentOptionsCallback callback
    ) {
        // A config with no enabled modes is routed into this callback's own onFailure, so the
        // caller sees it through onError just like a failed fetch.
        orderFetcher.fetch(payment,
                new CheckoutCallback() {
                    @Override
                    public void onSuccess(ConfigResponse result) {
                        if (result.getPaymentSettings().getPaymentModes().enabledPaymentModes().size() == 0) {
                            onFailure(
                                    CFUtil.getResponseFromError(
                                    CFUtil.getFailedResponse("no payment_modes are enabled.")
                            ));
                            return;
                        }

                        // Starts from the modes configured on the session's payment; the iteration
                        // order of this LinkedHashSet is the order later handed to the caller.
                        LinkedHashSet<CFPaymentComponent.CFPaymentModes> enabledPaymentModes =
                                CheckoutSession.getInstance().getPayment().getCfuiPaymentModes().
                                        getEnabledPaymentModes();
                        HashSet<CFPaymentComponent.CFPaymentModes> paymentModes =
                                result.getPaymentSettings().getPaymentModes().enabledPaymentModes();
                        // Whatever sets these getters return are narrowed in place: server modes
                        // must be both enabled and listed, then the session set keeps only those.
                        // Example: session {UPI, CARD, NB}, enabled {CARD, NB, WALLET}, listed
                        // {NB, WALLET} leaves NB only.
                        paymentModes.retainAll(result.getPaymentSettings().getPaymentModes().getPaymentModes());
                        enabledPaymentModes.retainAll(paymentModes);

                        // Runs before the UPI check, so the provider lists are tidied for the
                        // modes present at this point.
                        filterPaymentModes(result, enabledPaymentModes);

                        // UPI stays only when the config enables it
                        if (!(result.getPaymentSettings().getPaymentOptions().getUpiSettings().isUpiActive())) {
                            enabledPaymentModes.remove(CFPaymentComponent.CFPaymentModes.UPI);
                        }

                        // Copied into a new list so the caller gets the surviving modes in session
                        // order, detached from the set.
                        callback.onSuccess(result, new ArrayList<>(enabledPaymentModes));
                    }

                    @Override
                    public void onFailure(CFErrorResponse error) {
                        callback.onError(error);
                    }
                }
        );
    }

    public void fetchOrderDetails(
            CFDropCheckoutPayment payment, OrderDetailsCallback callback
    ) {
        // Same fetch as above, but only the order status is passed on and the error details are
        // dropped.
        orderFetcher.fetch(
                payment,
                new CheckoutCallback() {
                    @Override
                    public void onSuccess(ConfigResponse result) {
                        callback.onSuccess(result.getOrderDetails().getStatus());
                    }

                    @Override
                    public void onFailure(CFErrorResponse error) {
                        callback.onError();
                    }
                }
        );
    }

    public final void processWallets(ConfigResponse configResponse) {
    }

    /**
     * Drops every item whose code is exactly "epaylater" and trims a trailing "PayLater" or "Pay
     * Later" from the rest. Names change on the BankItem objects themselves, while removal works
     * on a copy so the list being iterated is never modified mid-loop.
     */
    public final void stripPayLaterSuffix(ConfigResponse configResponse) {
        ArrayList<BankItem> paylaterList = configResponse.getPaymentSettings().getPaymentOptions().getPayLaterOptions();
        ArrayList<BankItem> removableItems = new ArrayList<>(paylaterList);
        for (BankItem item : paylaterList) {
            if (item.getCode().equals("epaylater")) {
                removableItems.remove(item);
                continue;
            }

            String displayName = item.getName();
            String[] split = displayName.split(" ");

            // Single-word suffix, matched case-insensitively: "Quick PayLater" becomes "Quick". A
            // name that is only "PayLater" has one word and stays as it is.
            if (split.length > 1 && split[split.length - 1].equalsIgnoreCase("paylater")) {
                StringBuilder value = new StringBuilder();
                for (int i = 0; i < split.length - 1; i++) {
                    if (i != 0) value.append(" ");
                    value.append(split[i]);
                }
                displayName = value.toString();
            } else if (split.length > 2 && split[split.length - 2].equalsIgnoreCase("pay") && split[split.length - 1].equalsIgnoreCase("later")) {
                StringBuilder value = new StringBuilder();
                for (int i = 0; i < split.length - 2; i++) {
                    if (i != 0) value.append(" ");
                    value.append(split[i]);
                }
                displayName = value.toString();
            }

            item.setName(displayName);
        }
        // Contents are replaced in place, so the list object inside configResponse keeps its
        // identity.
        paylaterList.clear();
        paylaterList.addAll(removableItems);
    }

    /**
     * Result order: enabled banks with a mapped short name, in config order, then the remaining
     * enabled banks sorted by compareByDisplayName. Disabled banks are dropped.
     */
    public final void sortNetBankingOptions(ConfigResponse configResponse) {
        ArrayList<BankItem> netBankingList = configResponse.getPaymentSettings().getPaymentOptions().getNetBankingOptions();
        // allBanks starts as a full copy and ends up holding only the enabled banks that have no
        // short name; the mapped banks collect in shortBanksList.
        ArrayList<BankItem> allBanks = new ArrayList<>(netBankingList);
        Map<String, String> displayMap = BankNames.bankDisplayNames;
        ArrayList<BankItem> shortBanksList = new ArrayList<>();

        // Banks with a known short name come first, the other enabled banks follow sorted
        for (BankItem bank : netBankingList) {
            if (!bank.isEnabled()) {
                allBanks.remove(bank);
                continue;
            }

            // Mapped banks take their short name from BankNames.bankDisplayNames and move to the
            // front list.
            if (displayMap.containsKey(bank.getCode())) {
                bank.setName(displayMap.get(bank.getCode()));
                shortBanksList.add(bank);
            } else {
                String[] split = bank.getName().split(" ");
                // A trailing "bank" word is dropped, matched case-insensitively: "State Bank"
                // becomes "State", while a one-word name such as "Bank" is kept.
                if (split.length != 1 && split[split.length - 1].equalsIgnoreCase("bank"))  {
                    StringBuilder value = new StringBuilder();
                    for (int i = 0; i < split.length - 1; i++) {
                        if (i != 0) value.append(" ");
                        value.append(split[i]);
                    }
                    bank.setName(value.toString());
                } else {
                    bank.setName(bank.getName());
                }
                // continue keeps these banks in allBanks by skipping the removal below, which
                // applies only to mapped banks.
                continue;
            }
            allBanks.remove(bank);
        }

        // Only the unmapped banks are sorted; the mapped ones keep their config order ahead of
        // them.
        Collections.sort(allBanks, (o1, o2) -> compareByDisplayName(o1, o2));

        shortBanksList.addAll(allBanks);
        netBankingList.clear();
        netBankingList.addAll(shortBanksList);
    }

    /**
     * Used as the sort comparator in sortNetBankingOptions; the ordering is whatever compareTo
     * defines for the display name values.
     */
    public static int compareByDisplayName(BankItem bank1, BankItem bank2) {
        return bank1.getDisplayName().compareTo(bank2.getDisplayName());
    }

    /**
     * Static entry point used by startTimer's ticks; it simply runs checkStatus on the given
     * manager.
     */
    public static void triggerStatusCheck(
            CheckoutManager manager,
            CFDropCheckoutPayment payment,
            StatusCallback callback
    ) {
        manager.checkStatus(payment, callback);
    }

    public final void checkStatus(
            CFDropCheckoutPayment payment,
            StatusCallback callback
    ) {

        // Poll results arrive here; a reply for a different order id is handled exactly like a
        // poll failure.
        StatusListener listener = new StatusListener() {
            @Override
            public void onResponse(ReconResponse response) {
                if (!response.getOrderId().equals(payment.getCfSession().getOrderId())) {
                    onFailure();

                    return;
                }
                // SUCCESS reports success, any other state that PaymentValidators.isFinalState
                // accepts reports failure, and everything else reports pending, so the timer keeps
                // polling.
                if (response.getTxnState() == TxnState.SUCCESS) {
                    callback.onSuccess();
                } else if (PaymentValidators.isFinalState(response.getTxnState())) {
                    callback.onFailure();
                } else {
                    callback.onPending();
                }
            }

            @Override
            public void onFailure() {
                // On poll failure the order itself is fetched, using the session's payment rather
                // than the one passed in. An order still active reports pending, any other status
                // reports success, and a failed fetch reports failure.
                getOrderFetcher(CheckoutManager.this).fetchWithFallback(getDropCheckoutPayment(), new CheckoutCallback() {
                    @Override
                    public void onSuccess(ConfigResponse result) {
                        if (PaymentValidators.isActive(result.getOrderDetails().getStatus())) {
                            callback.onPending();
                        } else {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(CFErrorResponse error) {
                        callback.onFailure();
                    }
                }, false);
            }
        };

        // Starts polling; every outcome reaches callback through the listener above.
        txnStatusPoller.requestStatus(payment, listener);
    }

    /**
     * Cancels both helpers only; a timer returned by startTimer is not touched here.
     */
    public void stopPolling() {
        orderFetcher.cancel();
        txnStatusPoller.cancel();
    }

    /**
     * Returns an unstarted timer that the caller must start(). It lasts timeout minutes with a
     * tick every five seconds, so a timeout of 2 gives 120000 ms and about 24 ticks.
     */
    public CountDownTimer startTimer(
            CFDropCheckoutPayment payment,
            int timeout,
            StatusCallback callback
    ) {
        return new CountDownTimer(
                TimeUnit.MINUTES.toMillis(timeout),
                TimeUnit.SECONDS.toMillis(5)
        ) {
            @Override
            public void onFinish() {
                // When time runs out, pending work is cancelled, but the caller receives no
                // callback.
                getOrderFetcher(CheckoutManager.this).cancel();
                getTxnStatusPoller(CheckoutManager.this).cancel();
            }

            @Override
            public void onTick(long l) {
                // Any check still running from an earlier tick is cancelled before a new one
                // starts.
                getTxnStatusPoller(CheckoutManager.this).cancel();
                getOrderFetcher(CheckoutManager.this).cancel();

                triggerStatusCheck(CheckoutManager.this, payment, new StatusCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                        // cancel() here belongs to the CountDownTimer, so a final result stops
                        // further ticks; onPending leaves the timer running.
                        cancel();
                    }

                    @Override
                    public void onPending() {
                        callback.onPending();
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                        cancel();
                    }
                });
            }
        };
    }

    public static OrderFetcher getOrderFetcher(CheckoutManager manager) {
        return manager.orderFetcher;
    }

    public static TxnStatusPoller getTxnStatusPoller(CheckoutManager manager) {
        return manager.txnStatusPoller;
    }

    /**
     * onSuccess receives the parsed config and the surviving modes in session order.
     */
    public interface PaymentOptionsCallback {
        void onSuccess(ConfigResponse configResponse, List<CFPaymentComponent.CFPaymentModes> paymentModes);

        void onError(CFErrorResponse error);
    }

    public interface OrderDetailsCallback {
        void onSuccess(OrderStatus status);

        void onError();
    }

    /**
     * onPending means no final state has been reached yet.
     */
    public interface StatusCallback {
        void onSuccess();

        void onPending();

        void onFailure();
    }

}
