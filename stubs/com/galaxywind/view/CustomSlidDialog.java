// Stand-in for the device library's custom dialogs (outside code that can't be had): a text-entry
// dialog, the reboot dialog and the wheel panel, built in code.
package com.galaxywind.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galaxywind.clib.CLib;
import com.galaxywind.utils.wheel.WheelView;

public class CustomSlidDialog extends Dialog {
    /** The wheels of a picker dialog, in a row; each starts hidden. */
    public static class WheelViewDialogAttach {
        public final LinearLayout view;
        public final WheelView wheel1, wheel2, wheel3;
        public final TextView centerView;

        public WheelViewDialogAttach(Context ctx, LinearLayout layout) {
            view = layout != null ? layout : new LinearLayout(ctx);
            view.setGravity(Gravity.CENTER);
            wheel1 = new WheelView(ctx);
            centerView = new TextView(ctx);
            wheel2 = new WheelView(ctx);
            wheel3 = new WheelView(ctx);
            for (View v : new View[] { wheel1, centerView, wheel2, wheel3 }) {
                v.setVisibility(View.GONE);
                view.addView(v);
            }
        }

        /** A NumberPicker always shows three rows, so the count is not needed. */
        public void initWheelVisibleItems(int count) {
        }
    }

    private final TextView title, message;
    private final View line;
    private final EditText edit;
    private final Button positive, negative;
    private int editInputType = InputType.TYPE_CLASS_TEXT;

    public CustomSlidDialog(Context ctx) {
        super(ctx);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        title = new TextView(ctx);
        line = new View(ctx);
        message = new TextView(ctx);
        edit = new EditText(ctx);
        LinearLayout buttons = new LinearLayout(ctx);
        negative = new Button(ctx);
        positive = new Button(ctx);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(title);
        root.addView(line, new LinearLayout.LayoutParams(-1, 2));
        root.addView(message);
        root.addView(edit);
        root.addView(buttons);
        setContentView(root);
    }

    public static CustomSlidDialog editDialog(Activity activity) {
        CustomSlidDialog d = new CustomSlidDialog(activity);
        d.message.setVisibility(View.GONE);
        return d;
    }

    /** Asks to reboot the device; OK reboots it through CLib. */
    public static CustomSlidDialog msgDevRebootDialog(final Activity activity, final int handle, String sn) {
        final CustomSlidDialog d = new CustomSlidDialog(activity);
        d.edit.setVisibility(View.GONE);
        d.setTitle("Reboot");
        d.message.setText("Reboot the device " + sn + "?");
        d.setNegativeButton("Cancel", new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setPositiveButton("OK", new View.OnClickListener() {
            public void onClick(View v) {
                int ret = CLib.ClDevReboot(handle);
                if (ret != 0) CLib.showRSErro(activity, ret);
                d.dismiss();
            }
        });
        return d;
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleSize(float size, int unit) {
        title.setTextSize(unit, size);
    }

    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setButtonTextColor(int color) {
        positive.setTextColor(color);
        negative.setTextColor(color);
    }

    public void setEditInputType(int type) {
        editInputType = InputType.TYPE_CLASS_TEXT | type;
    }

    public void setEditTextSize(float sp) {
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setEditHintText(String hint) {
        edit.setHint(hint);
    }

    public void setEditTextColor(int color) {
        edit.setTextColor(color);
    }

    public void initEditInputType() {
        edit.setInputType(editInputType);
    }

    public void setPositiveButton(String text, View.OnClickListener l) {
        positive.setText(text);
        positive.setOnClickListener(l);
    }

    public void setNegativeButton(String text, View.OnClickListener l) {
        negative.setText(text);
        negative.setOnClickListener(l);
    }

    public String getTypeString() {
        return edit.getText().toString();
    }
}
