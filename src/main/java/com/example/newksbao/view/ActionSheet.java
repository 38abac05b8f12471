/*
 * Bottom-anchored list dialog hosted in a DialogFragment and configured through Builder, which
 * writes directly into a new instance and shows it with showNow. A click on a list item sets
 * isCancel to false and reports the item's index. Every dismissal then calls onDismiss with
 * isCancel, so true means the sheet closed without an item being chosen. A listener must be set
 * before show, because both callbacks use it without a null check.
 */
package com.example.newksbao.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 底部弹出的菜单
 */
public class ActionSheet extends DialogFragment {
    private String cancelTitle;
    private String[] otherTitles;
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    /**
     * Starts as true and is cleared only by an item click, so the cancel button, the back key and
     * an outside touch all report a cancel.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context argument is not used; only the fragment manager is kept.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setItems dismisses the dialog after the click handler runs, so onDismiss follows with
        // isCancel already false.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setItems(otherTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = false;
                        listener.onOtherButtonClick(ActionSheet.this, which);
                    }
                }).setNegativeButton(cancelTitle, null).create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        listener.onDismiss(this, isCancel);
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final ActionSheet actionSheet = new ActionSheet();

        /**
         * The constructor is package-private; outside code gets a Builder from createBuilder.
         */
        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            actionSheet.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            actionSheet.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            actionSheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            actionSheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // showNow commits the fragment transaction synchronously, so the fragment is already
            // attached when show returns.
            actionSheet.showNow(fragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
