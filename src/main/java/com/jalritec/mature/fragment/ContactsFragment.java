/*
 * Makes the shared contacts screen build this app's ContactsChildFragment for its child pages.
 */
package com.jalritec.mature.fragment;

public class ContactsFragment extends com.match.contacts.fragment.ContactsFragment {

    /**
     * 获取联系人子Fragment
     */
    @Override
    protected com.match.contacts.fragment.ContactsChildFragment getContactsChildFragment() {
        return new ContactsChildFragment();
    }

}
