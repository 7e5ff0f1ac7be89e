package com.quaterio.sparkle2017.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the popups: holds the PopupWindow and its content view.
 */
public class ActionPopup {

    protected PopupWindow mWindow;
    protected View mRootView;

    public ActionPopup(Context context) {
        mWindow = new PopupWindow(context);
    }

    public void setContentView(View root) {
        mRootView = root;
        mWindow.setContentView(root);
    }

    /**
     * Readies the window before it shows: wrap-content size, focusable, dismissed by a touch
     * outside.
     */
    protected void preShow() {
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }
}
