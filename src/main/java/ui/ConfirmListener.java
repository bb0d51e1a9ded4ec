package ui;

/**
 * Told when the user confirms a question.
 */
public interface ConfirmListener {
    /**
     * Only acceptance has a callback; a declined question produces no call.
     */
    void onConfirm();
}
