// Stand-in for the device library's dialog interface (outside code that can't be had).
package com.galaxywind.view.dialog;

public interface CustomDialogInterface {
    void dismiss();

    interface OnClickListener {
        void onClick(CustomDialogInterface dialog, int which, CharSequence item);
    }
}
