package com.zalvovan;

import android.app.AlertDialog;

/**
 * Stand-in for the platform SDK's screens: a plain dialog naming the view on the session's
 * activity, with a "Reward" button in place of the screen's reward.
 */
public final class UIView {
    public interface UIViewListener {
        void onRewarded();

        void onOpened();

        void onFailed();

        void onClosed();
    }

    private UIView() {
    }

    public static void show(int viewType, UIViewListener listener) {
        showDialog("View " + viewType, listener);
    }

    /** Shows text in a dialog: onOpened when shown, "Reward" calls onRewarded, dismissing calls onClosed. */
    public static void showDialog(String text, final UIViewListener listener) {
        Session session = Session.getInstance();
        if (session == null || session.activity == null) {
            listener.onFailed();
            return;
        }
        new AlertDialog.Builder(session.activity)
                .setMessage(text)
                .setPositiveButton("Reward", (dialog, which) -> listener.onRewarded())
                .setOnDismissListener(dialog -> listener.onClosed())
                .show();
        listener.onOpened();
    }
}
