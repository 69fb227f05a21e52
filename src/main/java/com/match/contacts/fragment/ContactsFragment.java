/*
 * Builds the contacts page, with one child fragment for each ContactsTabType in declaration order.
 * Each child comes from getContactsChildFragment, carries its tab type under "contactsTabType" and
 * is added hidden to the content layout at once. The list and the tab radio group then go to
 * bindTabs in the base fragment, which holds the tab-to-fragment pairing.
 */
package com.match.contacts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.match.contacts.R;
import com.match.contacts.entity.ContactsTabType;
import com.match.library.fragment.NormalBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页: one list per ContactsTabType, each in the app's child fragment.
 */
public abstract class ContactsFragment extends NormalBaseFragment {
    /**
     * Filled in the order of ContactsTabType.values(), so index i holds the fragment for the i-th
     * tab type.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    protected void initViews(View view) {
        RadioGroup tabRg = view.findViewById(R.id.fragment_contacts_tab_rg);
        for (ContactsTabType tabType : ContactsTabType.values()) {
            Fragment fragment = getContactsChildFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contactsTabType", tabType);
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
            // commitNow runs the add at once, so every child is already in the child manager,
            // hidden, before bindTabs runs.
            getChildFragmentManager().beginTransaction().add(R.id.fragment_contacts_content_layout, fragment).hide(fragment).commitNow();
        }
        bindTabs(tabRg, tabFragments);
    }

    /**
     * Each call must return a new instance, because each receives its own arguments and is added
     * separately, and a fragment already added cannot be added again.
     */
    protected abstract ContactsChildFragment getContactsChildFragment();
}
