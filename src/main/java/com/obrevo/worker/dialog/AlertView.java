/*
 * Builds one AlertDialog in the constructor and keeps it; show and dismiss only act when the
 * showing state calls for it. Button positions follow the combined list, and the Alert style picks
 * its layout by button count: dialog buttons for one or two, a list for more.
 */
package com.obrevo.worker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Alert or action-sheet chooser. The buttons are numbered for the OnItemClickListener:
 * destructive ones first, then the others, from 0; cancel is -1. Alert shows the title and message
 * with the buttons in the middle of the screen; ActionSheet lists the buttons at the bottom.
 * Every button closes it.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener,
                     boolean cancelable) {
        // Example: destructive {"Delete"} and others {"Edit", "Share"} give Delete 0, Edit 1,
        // Share 2. Either array may be null.
        final List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            for (String item : destructive) {
                buttons.add(item);
            }
        }
        if (others != null) {
            for (String item : others) {
                buttons.add(item);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (style == Style.Alert) {
            if (msg != null) {
                builder.setMessage(msg.trim());
            }
            // More than two buttons go into a ListView as the dialog's view. List rows are not
            // dialog buttons and do not close it, so the click calls dismiss itself before
            // notifying.
            if (buttons.size() > 2) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, buttons));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dismiss();
                        notifyItem(onItemClickListener, position);
                    }
                });
                builder.setView(list);
            } else if (buttons.size() > 0) {
                builder.setPositiveButton(buttons.get(0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notifyItem(onItemClickListener, 0);
                    }
                });
            }
            // The second of exactly two buttons becomes the neutral button at position 1. With no
            // buttons, only cancel (if given) is shown.
            if (buttons.size() == 2) {
                builder.setNeutralButton(buttons.get(1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notifyItem(onItemClickListener, 1);
                    }
                });
            }
        } else {
            // setItems reports which as the index into buttons, which equals the position; msg is
            // not shown in this style.
            builder.setItems(buttons.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    notifyItem(onItemClickListener, which);
                }
            });
        }
        if (cancel != null) {
            // Cancel is always reported as -1, whatever the style.
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    notifyItem(onItemClickListener, CANCELPOSITION);
                }
            });
        }
        // Closing by back or an outside touch is allowed only when cancelable, and it reports no
        // position because no cancel listener is set.
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        if (style == Style.ActionSheet) {
            // The action sheet sits at the bottom at full width; the window can be null, so it is
            // checked.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void notifyItem(OnItemClickListener listener, int position) {
        // A null listener is allowed; the dialog still closes.
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }

    public void show() {
        // Calling show or dismiss twice does nothing the second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
