/*
 * Lists the report reasons from the report_reasons string array and hands the tapped reason,
 * together with this dialog, to the listener set with setUserReportListener.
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
 * 举报: the reasons to report the user ("userId"); the chosen one goes to the listener.
 */
public class ReportDialog extends DialogFragment {
    private UserReportListener userReportListener;

    public interface UserReportListener {
        void userReportClick(DialogFragment dialogFragment, String reasonCode);
    }

    public void setUserReportListener(UserReportListener userReportListener) {
        this.userReportListener = userReportListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String[] reasons = getResources().getStringArray(R.array.report_reasons);
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.lab_report)
                .setItems(reasons, (dialog, which) -> userReportListener.userReportClick(this, reasons[which])).create();
    }
}
