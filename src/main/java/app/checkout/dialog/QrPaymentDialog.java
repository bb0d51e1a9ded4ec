/*
 * Shows a QR code decoded from a base64 string and waits for the payment made through it. It uses
 * the same non-cancelable setup, polling and five-minute countdown as PaymentProcessingDialog, and
 * reports through that class's listener interface, so callers handle both dialogs alike. onCreate
 * looks up the views, turns off dismissal by back or outside touch, registers cancelTimers on
 * dismiss, then draws the QR code, applies colours, wires cancel and starts the timers last. A
 * successful poll stops both timers and reveals the success panel before it stores SUCCESS and
 * reports the order id. A timeout reports failure, and the cancel button reports cancellation.
 */
package app.checkout.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.checkout.CheckoutManager;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFQRUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.google.android.material.button.MaterialButton;

import androidx.core.view.ViewCompat;

import device.DeviceState;

import dialogs.BaseDialog;

import resources.ResIds;
import resources.LayoutIds;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class QrPaymentDialog extends BaseDialog {

  public final int maxAttempts = 5;
  /**
   * The poller runs on its own single-thread executor and checks device readiness with the
   * application context.
   */
  public final CheckoutManager poller;
  public final CFTheme theme;
  /**
   * This is the QR image as a base64 string; showQrCode turns it into a bitmap once, in onCreate.
   */
  public final String qrBase64;
  public final PaymentProcessingDialog.PaymentProcessingListener listener;
  public AppCompatImageView qrImage;
  public TextView statusText;
  public TextView hintText;
  public ProgressBar progressBar;
  public LinearLayoutCompat contentLayout;
  public MaterialButton cancelButton;
  public CountDownTimer timeoutTimer;
  public CountDownTimer pollTimer;
  public CoordinatorLayout successLayout;

  public QrPaymentDialog(
      Context context,
      String qrBase64,
      CFTheme theme,
      PaymentProcessingDialog.PaymentProcessingListener listener) {
    super(context);
    this.qrBase64 = qrBase64;
    this.theme = theme;
    this.listener = listener;
    this.poller =
        new CheckoutManager(
            Executors.newSingleThreadExecutor(),
            () -> DeviceState.isReady(context.getApplicationContext()));
  }

  /**
   * Dismiss and success handler. It stops both timers whatever closed the dialog, and tolerates a
   * dismiss before they exist.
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
    // The caller hears of the cancellation before the dismiss, and the dismiss listener then
    // cancels both timers.
    listener.onCancelled();
    dismiss();
  }

  @SuppressLint("RestrictedApi")
  public final void applyThemeColors() {
    // The theme strings go through Color.parseColor, which throws if either one is not a colour it
    // can parse.
    int primary = Color.parseColor(theme.getNavigationBarBackgroundColor());
    int secondary = Color.parseColor(theme.getPrimaryTextColor());
    int disabledGray = Color.GRAY;

    ColorStateList buttonTint =
        new ColorStateList(
            new int[][] {new int[] {android.R.attr.state_enabled}}, new int[] {primary, disabledGray});

    // The same tint is applied to the content background and the status text. The hint text uses
    // the secondary colour.
    ViewCompat.setBackgroundTintList(contentLayout, buttonTint);

    progressBar.getIndeterminateDrawable().setColorFilter(primary, PorterDuff.Mode.MULTIPLY);
    statusText.setTextColor(buttonTint);
    hintText.setTextColor(secondary);
  }

  public final void showQrCode() {
    // The decoding is left to CFQRUtil, and whatever bitmap it returns is shown as is.
    Bitmap bitmap = CFQRUtil.getBitmapFromBase64Icon(qrBase64);
    qrImage.setImageBitmap(bitmap);
  }

  /**
   * Only success is acted on here, and it is moved to the UI thread, where it stops both timers so
   * that no later poll or timeout reports again. Pending and failure results change nothing, so the
   * sheet keeps waiting until success, cancel or the timeout.
   */
  public CountDownTimer startPolling(int timeoutMinutes) {
    // This component is captured by the success callback so that dismissAfterSuccess can read the
    // order id from its session.
    final CFDropCheckoutPayment component = poller.getDropCheckoutPayment();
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
          }

          private void handleSuccess(CFDropCheckoutPayment component) {
            cancelTimers(QrPaymentDialog.this);
            revealSuccess(component);
          }
        });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.qrPaymentDialog);

    qrImage = findViewById(ResIds.qrImage);
    cancelButton = findViewById(ResIds.cancelButton);
    progressBar = findViewById(ResIds.progressBar);
    statusText = findViewById(ResIds.timerText);
    hintText = findViewById(ResIds.hintText);
    contentLayout = findViewById(ResIds.contentLayout);
    successLayout = findViewById(ResIds.successLayout);

    setCancelable(false);
    setCanceledOnTouchOutside(false);

    // The listener is registered before startTimers, so a dismiss at any later point stops polling
    // and the countdown.
    setOnDismissListener(dialog -> cancelTimers(dialog));

    showQrCode();
    applyThemeColors();
    setupCancelButton();
    // The timers start last because their callbacks write to statusText and may call
    // revealSuccess, which need the views found above.
    startTimers();
  }

  public final void startTimers() {
    final String timerFormat = getContext().getString(resources.StringIds.timerFormat);
    // Polling is limited to five minutes, the same as the visible countdown.
    pollTimer = startPolling(5);
    timeoutTimer =
        new CountDownTimer(TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(1)) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Example: 299000 ms left gives 299000 / 60000 = 4 minutes and 299000 / 1000 % 60 = 59
            // seconds, so the display reads 4:59.
            int minutes = (int) (millisUntilFinished / 60000);
            int seconds = (int) (millisUntilFinished / 1000 % 60);
            statusText.setText(String.format(timerFormat, minutes, seconds));
          }

          @Override
          public void onFinish() {
            // The display is set to 0:00 because the last tick may not land on zero. Failure is
            // reported before the dismiss, which also cancels polling.
            statusText.setText(String.format(timerFormat, 0, 0));
            listener.onFailed();
            dismiss();
          }
        };
    pollTimer.start();
    timeoutTimer.start();
  }

  public final void revealSuccess(CFDropCheckoutPayment component) {
    // A success that arrives after the dialog has closed is dropped, so nothing is stored or
    // reported.
    if (!isShowing()) return;

    int cx = (successLayout.getLeft() + successLayout.getRight()) / 2;
    int cy = (successLayout.getTop() + successLayout.getBottom()) / 2;
    // The reveal grows from radius 0 to the larger of the panel's width and height over 500 ms.
    int radius = Math.max(successLayout.getWidth(), successLayout.getHeight());

    Animator circularReveal =
        ViewAnimationUtils.createCircularReveal(successLayout, cx, cy, 0, radius);
    circularReveal.setDuration(500);
    circularReveal.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The success panel stays visible for one second after the animation before the dialog
            // closes.
            successLayout
                .postDelayed(() -> dismissAfterSuccess(component), 1000);
          }

          private void dismissAfterSuccess(CFDropCheckoutPayment component) {
            // SUCCESS is written to the persistence singleton before the listener receives the
            // order id.
            CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
            listener.onSuccess(component.getCfSession().getOrderId());
            dismiss();
          }
        });

    successLayout.setVisibility(View.VISIBLE);
    circularReveal.start();
  }

}
