/*
 * Base fragment that keeps its activity from attach, then builds its views and loads its data once
 * the activity is created. It stays registered on the event bus for as long as its view exists.
 * refresh reloads this fragment and then every NormalBaseFragment child, recursively. bindTabs
 * shows the child fragment that matches a radio group's selection, and ClickListener passes
 * debounced clicks to onDelayClick.
 */
package com.match.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.match.library.listener.NoDoubleClickListener;
import com.match.library.manager.EventBusManager;

import java.util.List;

/**
 * 碎片基类: once the view exists, initViews(view) and then loadData() run; initViews attaches its
 * own listeners.
 */
public abstract class NormalBaseFragment extends Fragment {
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set on each attach. getMyActivity reads getActivity fresh instead of using this field.
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built in onCreateView. Registering comes last, so an event
        // posted synchronously during initViews or loadData does not reach this fragment.
        initViews(getView());
        loadData();
        EventBusManager.Instance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregisters as the view is torn down, pairing with the registration in
        // onActivityCreated, so event handlers no longer run once the fragment's views are gone.
        EventBusManager.Instance().unregister(this);
        super.onDestroyView();
    }

    protected abstract void initViews(View view);

    protected void initListener() {
    }

    protected void onDelayClick(View v) {
    }

    protected void loadData() {
    }

    /**
     * Loads the data again, the child fragments' too.
     */
    public void refresh() {
        loadData();
        // Each child is refreshed after this fragment's own loadData, depth-first, so a tree of
        // nested fragments reloads from the top down.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof NormalBaseFragment) {
                ((NormalBaseFragment) child).refresh();
            }
        }
    }

    /**
     * Shows the child fragment of the checked tab (the group's buttons in the fragments' order),
     * from the first.
     */
    protected void bindTabs(RadioGroup tabRg, List<Fragment> tabFragments) {
        tabRg.setOnCheckedChangeListener((group, checkedId) -> {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < tabFragments.size(); i++) {
                // Matches by position: the i-th button of the group belongs to the i-th fragment.
                // The group therefore needs at least as many children as there are fragments.
                if (group.getChildAt(i).getId() == checkedId) {
                    transaction.show(tabFragments.get(i));
                } else {
                    transaction.hide(tabFragments.get(i));
                }
            }
            // commitNow applies all the shows and hides at once, so exactly the checked tab's
            // fragment is visible when the listener returns.
            transaction.commitNow();
        });
        // Checking the first button fires the listener, which shows the first fragment and hides
        // the rest. The fragments must already be added to the child fragment manager for show and
        // hide to work.
        tabRg.check(tabRg.getChildAt(0).getId());
    }

    public FragmentActivity getMyActivity() {
        return getActivity();
    }

    /**
     * An inner class, so each instance routes clicks to its own fragment's onDelayClick. One
     * instance shared by several views debounces all of them together, because the last-click time
     * lives in the listener.
     */
    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            onDelayClick(v);
        }
    }
}
