/*
 * Shows a dictionary as a checkable list and hands the checked rows to the listener on confirm.
 * onCreateView reads every setting from the arguments, builds the list in single or multiple
 * choice mode and checks the rows given as selected. confirm reads the checked positions back in
 * list order, applies the range rule, then calls the listener and dismisses. A listener must be
 * set before confirm runs.
 */
package com.match.library.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.match.library.R;
import com.match.library.entity.MutableArray;
import com.match.library.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据选择: picks rows of a dictionary. Arguments: "allData" and "selectData" (ArrayList of
 * MutableArray), "isMultiple", "isReset" (a reset button clears the choice), "headerTitle", and
 * "minSpan": above 0 the choice is a range, its first and last rows at least minSpan rows apart
 * (with "isRequired" false, no choice at all is taken too).
 */
public class DataSelectDialog extends DialogFragment {
    private OnConfirmListener onConfirmListener;
    private ListView listView;
    private ArrayList<MutableArray> allData;

    public interface OnConfirmListener {
        /**
         * @param returnDataList the chosen rows in dictionary order (an ArrayList)
         */
        void getValue(List<MutableArray> returnDataList);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        View view = inflater.inflate(R.layout.dialog_data_select, container, false);
        allData = args.getParcelableArrayList("allData");
        ArrayList<MutableArray> selectData = args.getParcelableArrayList("selectData");
        // A range needs two checked rows, so minSpan above 0 forces multiple choice even when
        // isMultiple is false.
        boolean multiple = args.getBoolean("isMultiple") || args.getInt("minSpan") > 0;
        ((TextView) view.findViewById(R.id.dialog_data_select_title_tv)).setText(args.getString("headerTitle"));
        listView = view.findViewById(R.id.dialog_data_select_list_view);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        List<String> texts = new ArrayList<>();
        for (MutableArray mutableArray : allData) {
            texts.add(mutableArray.getKey());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), multiple
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, texts));
        // Rows are matched by id, so selectData may hold other instances than allData. A missing
        // selectData leaves nothing checked.
        for (int i = 0; selectData != null && i < allData.size(); i++) {
            for (MutableArray select : selectData) {
                if (select.getId().equals(allData.get(i).getId())) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        View resetView = view.findViewById(R.id.dialog_data_select_reset_bt);
        resetView.setVisibility(args.getBoolean("isReset") ? View.VISIBLE : View.GONE);
        // Reset clears only the checks on screen; nothing is returned until confirm.
        resetView.setOnClickListener(v -> listView.clearChoices());
        // isRequired counts as true when the argument is absent.
        view.findViewById(R.id.dialog_data_select_confirm_bt).setOnClickListener(v -> confirm(args.getInt("minSpan"), args.getBoolean("isRequired", true)));
        return view;
    }

    private void confirm(int minSpan, boolean required) {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < allData.size(); i++) {
            // Walking positions 0 to size-1 and testing each one gives the checked rows in
            // dictionary order.
            if (checked.get(i)) {
                positions.add(i);
            }
        }
        // The range rule applies whenever minSpan is above 0. The one exception is an optional
        // choice with nothing checked, which returns an empty list.
        if (minSpan > 0 && (required || !positions.isEmpty())) {
            // With minSpan 3, checks at 2 and 4 span only 2 and are refused. Checks at 2, 3 and 6
            // span 4 and pass.
            if (positions.size() < 2 || positions.get(positions.size() - 1) - positions.get(0) < minSpan) {
                UIHelper.showToast(R.string.lab_range_error);
                return;
            }
            // Only the ends are kept, so 2, 3, 6 becomes 2, 6: the range's first and last row.
            positions.subList(1, positions.size() - 1).clear();
        }
        ArrayList<MutableArray> returnDataList = new ArrayList<>();
        for (int position : positions) {
            returnDataList.add(allData.get(position));
        }
        onConfirmListener.getValue(returnDataList);
        dismissAllowingStateLoss();
    }
}
