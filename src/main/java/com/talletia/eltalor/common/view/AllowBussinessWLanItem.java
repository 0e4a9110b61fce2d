/*
 * Builds a settings row in code, with a title on the left and a check box on the right that
 * mirrors a flag read from and written to EltaLorApp. A click anywhere on the row reaches onClick.
 * Turning the flag off happens at once. Turning it on first shows a confirmation dialog, whose OK
 * button calls setAllowed(true) through WLanConfirmListener. A touch listener tints the row while
 * a finger is down.
 */
package com.talletia.eltalor.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.main.EltaLorApp;

public class AllowBussinessWLanItem extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public static final int HIGHLIGHT_COLOR = Color.rgb(161, 211, 52);

    private CheckBox checkBox;
    private TextView titleView;

    public AllowBussinessWLanItem(Context context, AttributeSet attr) {
        super(context, attr);
        initLayout();
        addCheckBox(context);
        addTitleText(context);
        this.setOnClickListener(this);
        this.setOnTouchListener(this);
    }

    private void initLayout() {
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(5, 0, 0, 0);
    }

    private void addCheckBox(Context context) {
        checkBox = new CheckBox(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout treats as true for these verb-only rules.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.setMargins(0, 0, 10, 0);
        checkBox.setLayoutParams(layoutParams);
        // The starting state comes from the stored flag rather than from XML, so each new row
        // shows the current setting.
        checkBox.setChecked(EltaLorApp.isBusinessWlanAllowed());
        // The box takes no clicks and no focus, so taps fall through to the row's own listener and
        // the box changes only through setAllowed.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        addView(checkBox);
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.note).setMessage(R.string.note_cmcc_wlan_msg);
        builder.setPositiveButton(android.R.string.ok, new WLanConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void addTitleText(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        titleView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth - 160, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        titleView.setText(R.string.allow_cmcc_wlan_network);
        addView(titleView);
    }

    /**
     * Updates the box and the stored flag together so they stay in step; used both for unchecking
     * and by the dialog's OK button.
     */
    public void setAllowed(boolean allowed) {
        checkBox.setChecked(allowed);
        EltaLorApp.setBusinessWlanAllowed(allowed);
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            // check to uncheck
            setAllowed(false);
        } else {
            // uncheck to check, show warning
            showConfirmDialog();
        }
    }

    // this is to add highlight augument when selected
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(HIGHLIGHT_COLOR);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Color.alpha(0) is 0, a fully transparent color, so the row loses its tint.
            v.setBackgroundColor(Color.alpha(0));
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs and
        // onClick fires.
        return false;
    }
}
