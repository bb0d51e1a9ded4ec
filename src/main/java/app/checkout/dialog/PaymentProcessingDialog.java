/*
 * Shows a non-cancelable bottom sheet while a payment is being confirmed. It displays the payment
 * method's logo and a five-minute countdown, and it polls payment status through a
 * CheckoutManager. onCreate looks up the views, turns off back and outside-touch dismissal,
 * registers cancelTimers as the dismiss listener, then sets the logo, colours and cancel button,
 * and starts both timers last. A successful poll reveals the success panel, stores SUCCESS and
 * reports the order id. A failed poll reveals the failure panel, and a timeout reports failure
 * directly. The cancel button reports cancellation.
 */
package app.checkout.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.checkout.CheckoutManager;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.hidden.checkout.WalletRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import androidx.core.view.ViewCompat;

import device.DeviceState;

import resources.ResIds;
import resources.LayoutIds;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PaymentProcessingDialog extends BottomSheetDialog {
  public final CFTheme theme;
  public final PaymentProcessingListener listener;
  public final WalletRequest request;
  public final int maxAttempts = 5;
  public final CheckoutManager poller;
  public CFNetworkImageView logoView;
  public TextView statusText;
  public TextView hintText;
  public ProgressBar progressBar;
  public LinearLayoutCompat contentLayout;
  public CoordinatorLayout successLayout;
  public CoordinatorLayout failureLayout;
  public CountDownTimer timeoutTimer;
  public CountDownTimer pollTimer;
  public MaterialButton cancelButton;

  public PaymentProcessingDialog(
      Context context,
      WalletRequest request,
      CFTheme theme,
      PaymentProcessingListener listener) {
    super(context);
    this.request = request;
    this.theme = theme;
    this.listener = listener;
    // Status work runs on its own single-thread executor. The readiness check uses the application
    // context rather than the dialog's context.
    this.poller =
        new CheckoutManager(
            Executors.newSingleThreadExecutor(),
            () -> DeviceState.isReady(context.getApplicationContext()));
  }

  /**
   * Runs on dismiss, whatever the cause, and on a final poll result, so neither timer keeps firing
   * into a closed dialog. The null checks cover a dismiss that happens before startTimers has run.
   */
  private void cancelTimers(DialogInterface dialog) {
    if (pollTimer != null) {
      pollTimer.cancel();
    }
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
  }

  public final void setupCancelButton() {
    cancelButton.setOnClickListener(v -> onCancelClicked(v));
  }

  private void onCancelClicked(View v) {
    // The caller is told before the dismiss, and the dismiss listener then stops both timers.
    listener.onCancelled();
    dismiss();
  }

  @SuppressLint("RestrictedApi")
  public final void applyThemeColors() {
    // The primary colour comes from the navigation bar background colour, and the secondary colour
    // from the primary text colour; parseColor throws if either string is not a colour it can
    // parse.
    int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
    int secondary = Color.parseColor(theme.getPrimaryTextColor());
    int disabledGray = Color.GRAY;
    ColorStateList buttonTint =
        new ColorStateList(new int[][] {new int[] {android.R.attr.state_enabled}}, new int[] {primary, disabledGray});
    ViewCompat.setBackgroundTintList(contentLayout, buttonTint);
    // UPI_INTENT logos are bitmaps decoded in updateLogo and are left untinted; every other mode's
    // logo gets the tint.
    if (request.getMode() != PaymentMode.UPI_INTENT) {
      logoView.setSupportImageTintList(buttonTint);
    }
    // MULTIPLY blends the primary colour into the spinner's own drawable instead of replacing it.
    progressBar.getIndeterminateDrawable().setColorFilter(primary, PorterDuff.Mode.MULTIPLY);
    statusText.setTextColor(buttonTint);
    hintText.setTextColor(secondary);
  }

  public final void updateLogo() {
    // Wallet, net-banking and pay-later logos load from the request's URL, each with its own
    // drawable passed alongside. Card and UPI collect use fixed drawables. UPI intent decodes a
    // base64 icon. Any other mode keeps whatever the layout shows.
    switch (request.getMode()) {
      case CARD:
        logoView.setImageResource(resources.DrawableIds.cardIcon);
        break;

      case WALLET:
        logoView.loadUrl(request.getIconUrl(), resources.DrawableIds.walletIcon);
        break;

      case NET_BANKING:
        logoView.loadUrl(request.getIconUrl(), resources.DrawableIds.bankIcon);
        break;

      case UPI_COLLECT:
        logoView.setImageResource(resources.DrawableIds.upiIcon);
        break;

      case UPI_INTENT:
        // NO_WRAP decoding of the request's icon. If decodeByteArray cannot read the bytes, it
        // yields null and the logo view gets a null bitmap.
        byte[] bytes = Base64.decode(request.getIcon(), android.util.Base64.NO_WRAP);
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        logoView.setImageBitmap(bmp);
        break;

      case PAY_LATER:
        logoView.loadUrl(request.getIconUrl(), resources.DrawableIds.payLaterIcon);
        break;

      default:
    }
  }

  /**
   * Status callbacks arrive from the poller, and the results are moved to the UI thread before
   * views are touched; a final result stops both timers so that nothing reports again. A pending
   * result does nothing, so polling simply continues.
   */
  public CountDownTimer startPolling(int timeoutMinutes) {
    // The component is fetched once and captured by the callbacks, which later read the order id
    // from its session.
    CFDropCheckoutPayment component = poller.getDropCheckoutPayment();
    return poller.startTimer(
        component, timeoutMinutes, new CheckoutManager.StatusCallback() {
          @Override
          public void onSuccess() {
            ThreadUtil.runOnUIThread(() -> handleSuccess(component));
          }

          @Override
          public void onPending() {
          }

          @Override
          public void onFailure() {
            ThreadUtil.runOnUIThread(() -> handleFailure(component));
          }

          private void handleSuccess(CFDropCheckoutPayment component) {
            cancelTimers(PaymentProcessingDialog.this);
            revealSuccess(component);
          }

          private void handleFailure(CFDropCheckoutPayment component) {
            cancelTimers(PaymentProcessingDialog.this);
            revealFailure(component);
          }
        });
  }

  public final void startTimers() {
    // The format string is read once and reused on every tick.
    final String timerFormat = getContext().getString(resources.StringIds.timerFormat);
    // The poll window is the same five minutes as the visible countdown.
    pollTimer = startPolling(5);
    timeoutTimer =
        new CountDownTimer(TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(1)) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Example: 125000 ms left gives 125000 / 60000 = 2 minutes and 125000 / 1000 % 60 = 5
            // seconds.
            int minutes = (int) (millisUntilFinished / 60000);
            int seconds = (int) (millisUntilFinished / 1000 % 60);
            statusText.setText(String.format(timerFormat, minutes, seconds));
          }

          @Override
          public void onFinish() {
            // The last tick can fire above zero, so the display is set to 0:00 explicitly before
            // failure is reported. The dismiss also stops polling through the dismiss listener.
            statusText.setText(String.format(timerFormat, 0, 0));
            listener.onFailed();
            dismiss();
          }
        };
    pollTimer.start();
    timeoutTimer.start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.paymentProcessingDialog);
    logoView = findViewById(ResIds.paymentLogo);
    cancelButton = findViewById(ResIds.cancelButton);
    progressBar = findViewById(ResIds.progressBar);
    statusText = findViewById(ResIds.timerText);
    hintText = findViewById(ResIds.hintText);
    contentLayout = findViewById(ResIds.contentLayout);
    successLayout = findViewById(ResIds.successLayout);
    failureLayout = findViewById(ResIds.failureLayout);
    // With both off, the sheet closes only through the cancel button, the timeout or a poll
    // result, and each of these calls the listener.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // The listener is registered before the timers start, so any dismiss from then on stops them.
    setOnDismissListener(dialog -> cancelTimers(dialog));
    updateLogo();
    applyThemeColors();
    setupCancelButton();
    startTimers();
  }

  public final void revealSuccess(CFDropCheckoutPayment component) {
    // A result that arrives after the sheet has closed shows nothing and reports nothing more.
    if (isShowing()) {
      int cx = (successLayout.getLeft() + successLayout.getRight()) / 2;
      int cy = (successLayout.getTop() + successLayout.getBottom()) / 2;
      // The reveal grows from radius 0 to the larger of the panel's width and height over 500 ms,
      // and the panel is made visible just before it starts.
      int radius = Math.max(successLayout.getWidth(), successLayout.getHeight());
      Animator circularReveal = ViewAnimationUtils.createCircularReveal(successLayout, cx, cy, 0, radius);
      circularReveal.setDuration(500);
      circularReveal.addListener(
          new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The panel stays on screen for one second after the animation, and then the result
              // is reported.
              successLayout
                  .postDelayed(() -> dismissAfterSuccess(component), 1000);
            }

            private void dismissAfterSuccess(CFDropCheckoutPayment component) {
              // The persistence singleton records SUCCESS before the listener hears of it.
              CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
              listener.onSuccess(component.getCfSession().getOrderId());
              dismiss();
            }
          });
      successLayout.setVisibility(View.VISIBLE);
      circularReveal.start();
    }
  }

  public final void revealFailure(CFDropCheckoutPayment component) {
    if (isShowing()) {
      int cx = (failureLayout.getLeft() + failureLayout.getRight()) / 2;
      int cy = (failureLayout.getTop() + failureLayout.getBottom()) / 2;
      int radius = Math.max(failureLayout.getWidth(), failureLayout.getHeight());
      Animator circularReveal = ViewAnimationUtils.createCircularReveal(failureLayout, cx, cy, 0, radius);
      circularReveal.setDuration(500);
      circularReveal.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              failureLayout
                  .postDelayed(() -> dismissAfterFailure(), 1000);
            }

            private void dismissAfterFailure() {
              // Unlike the success path, this path does not write any status to persistence.
              listener.onFailed();
              dismiss();
            }
          });
      failureLayout.setVisibility(View.VISIBLE);
      if (isShowing()) circularReveal.start();
    }
  }

  /**
   * The caller's outcomes: success with the order id, failure from a failed poll or the timeout,
   * and cancellation from the button.
   */
  public interface PaymentProcessingListener {
    void onSuccess(String orderId);

    void onFailed();

    void onCancelled();
  }
}
