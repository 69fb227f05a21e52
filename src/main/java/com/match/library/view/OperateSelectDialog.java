/*
 * Shows a two-item list dialog, block first and report second, and passes the tapped item to the
 * listener set with setOperateListener. That listener has to be set before the user taps, because
 * the click handler calls it directly.
 */
package com.match.library.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.match.library.R;

/**
 * 操作选择: block or report the user.
 */
public class OperateSelectDialog extends DialogFragment {
    private OperateListener operateListener;

    public interface OperateListener {
        void onBlock();

        void onReport();
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(new CharSequence[]{getString(R.string.lab_block), getString(R.string.lab_report)}, (dialog, which) -> {
                    // Index 0 is the block entry because the array above lists it first; every
                    // other index, which here can only be 1, means report.
                    if (which == 0) {
                        operateListener.onBlock();
                    } else {
                        operateListener.onReport();
                    }
                }).create();
    }
}
