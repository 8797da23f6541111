/*
 * Dialog base class that removes the window title before any subclass sets its content view.
 */
package com.qihoo360.crazyidiom.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Base for the app's dialogs: bound to an activity and shown without a title bar.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        super(activity);
        // Must run before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
