package com.controller.ui;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/** The pad's own dialogs that are open; the pad's teardown closes them. */
public class DialogUtils {
    private static volatile DialogUtils instance;
    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) instance = new DialogUtils();
            }
        }
        return instance;
    }

    public synchronized void track(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /** Closes the dialogs still showing and forgets them all. */
    public synchronized void clear() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
