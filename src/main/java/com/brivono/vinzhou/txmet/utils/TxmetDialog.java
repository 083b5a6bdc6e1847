/*
 * Shows short dialogs that can close themselves after a delay and then notify a Handler. Each
 * static show method builds a dialog and shows it. When given a handler, it also posts a delayed
 * task that dismisses the dialog if it is still visible and then sends the caller's message code.
 * A dialog that is already closed by then produces no message. For this class's own dialogs,
 * onCreate picks the layout from the style given to the constructor and fills in the text, so
 * setContent has to run before show.
 */
package com.brivono.vinzhou.txmet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;

public class TxmetDialog extends Dialog {
    /**
     * Style codes read by onCreate: TIP uses dialog_tip and DIALOG uses loading_dialog. Any other
     * value sets no content view, including the 0 left by the one-argument constructor.
     */
    protected static final int DLG_STYLE_TIP = 2;
    protected static final int DLG_STYLE_DIALOG = 3;
    private Handler handler;
    private int style;
    private View triggerView;
    /**
     * Starts as an empty string, so onCreate sets empty text when setContent is never called.
     */
    private String content = "";

    public TxmetDialog(Context context) {
        super(context);
    }

    public TxmetDialog(Context context, View triggerView, int style, Handler handler) {
        super(context);
        this.style = style;
        this.triggerView = triggerView;
        this.handler = handler;
    }

    private void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0xffffff has a zero alpha byte, so the window background is fully transparent and only
        // the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        // An outside touch never closes it. Back closes it only when no handler was given, since
        // then no delayed task below will dismiss it.
        setCancelable(handler == null);
        setCanceledOnTouchOutside(false);
        if (style == DLG_STYLE_TIP) {
            setContentView(R.layout.dialog_tip);
            TextView tvTip = (TextView) findViewById(R.id.id_tv_dialog_tip);
            tvTip.setText(content);
        }
        if (style == DLG_STYLE_DIALOG) {
            setContentView(R.layout.loading_dialog);
            TextView tvDlg = (TextView) findViewById(R.id.id_tv_loading);
            tvDlg.setText(content);
        }
    }

    public static void showTip(final Activity context, final View trigger,
                               String tip, final Handler handler, final int windowMessage, long dismissDelayMillis) {
        final TxmetDialog txmetDialog = new TxmetDialog(context, trigger, DLG_STYLE_TIP, handler);
        txmetDialog.setContent(tip);
        txmetDialog.show();
        // With a null handler there is no auto-dismiss and no message; back closes the tip.
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This check skips both the dismiss and the message if the tip was closed
                    // during the delay, so one show sends the message at most once.
                    if (txmetDialog.isShowing()) {
                        txmetDialog.dismiss();
                        handler.sendEmptyMessage(windowMessage);
                    }
                }
            }, dismissDelayMillis);
        }
    }

    public static void showDialog(final Activity context, final View trigger,
                                  String tip, final Handler handler, final int windowMessage, long dismissDelayMillis) {
        final TxmetDialog dialog = new TxmetDialog(context, trigger, DLG_STYLE_DIALOG, handler);
        dialog.setContent(tip);
        dialog.show();
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(windowMessage);
                    }
                }
            }, dismissDelayMillis);
        }
    }

    /**
     * Uses the support AlertDialog with the tip as its message instead of this class's layouts.
     * The handler, message code and delay work just as they do in showTip.
     */
    public static void showDlg(final Activity context, final View trigger,
                               String tip, final Handler handler, final int windowMessage, long dismissDelayMillis) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(tip);
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(windowMessage);
                    }
                }
            }, dismissDelayMillis);
        }
    }
}
