/*
 * Shows short help texts in a popup window built on ActionPopup. The constructor inflates
 * popup_vertical and makes it the window's content. Each addToQuickAction call appends one row
 * from action_item_vertical to that content container, and show displays the window centred
 * vertically over the anchor's window.
 */
package com.quaterio.sparkle2017.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaterio.sparkle2017.R;

public class QuickActionPopup extends ActionPopup implements PopupWindow.OnDismissListener {
    private LayoutInflater mInflater;
    private LinearLayout help_content;
    Context context;

    public QuickActionPopup(Context context) {
        super(context);
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setRootViewId(R.layout.popup_vertical);
    }


    private void setRootViewId(int id) {
        View mRootView = mInflater.inflate(id, null);

        help_content = mRootView.findViewById(R.id.content);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(mRootView);
    }

    public void addToQuickAction(String content){
        View container = mInflater.inflate(R.layout.action_item_vertical, null);
        TextView tvHelpContent = container.findViewById(R.id.tv_help_content);
        // Text size is 22 on tablets and 14 otherwise; a null text still adds the row but hides
        // its text view.
        if(content!=null){
            tvHelpContent.setText(content);
            if (SparkleUtility.isTablet(context)) {
                tvHelpContent.setTextSize(22);
            }else{
                tvHelpContent.setTextSize(14);
            }
        }else{
            tvHelpContent.setVisibility(View.GONE);
        }
        help_content.addView(container);
    }

    @Override
    public void onDismiss() {

    }

    public void show(View anchor) {
        // preShow from ActionPopup must run before the window is shown; the anchor only supplies
        // the window the popup is placed over.
        preShow();

        mWindow.showAtLocation(anchor, Gravity.CENTER_VERTICAL, 0, 0);
    }

}
