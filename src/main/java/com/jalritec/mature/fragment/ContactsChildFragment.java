/*
 * Gives this app's contacts tab pages their adapter and the upgrade-success event name and index
 * used for each tab.
 */
package com.jalritec.mature.fragment;

import android.content.Context;

import com.match.contacts.entity.ContactsTabType;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.PlayEventNameIndex;
import com.jalritec.mature.adapter.ContactsTwinAdapter;

public class ContactsChildFragment extends com.match.contacts.fragment.ContactsChildFragment {

    /**
     * 获取升级成功事件名称及索引
     */
    @Override
    protected PlayEventNameIndex getPlayEventNameIndex(ContactsTabType contactsTabType) {
        // LikedMe gets index 4. Every other tab type, null included, gets index 5 and the visitors
        // event name.
        if (contactsTabType == ContactsTabType.LikedMe) {
            return new PlayEventNameIndex(4, "Contacts_likedMe_upgrade_success");
        } else {
            return new PlayEventNameIndex(5, "Contacts_visitors_upgrade_success");
        }
    }

    /**
     * 获取联系人适配器
     */
    @Override
    protected GeneralRecyclerAdapter getContactsAdapter(Context context, ContactsTabType contactsTabType) {
        return new ContactsTwinAdapter(context, contactsTabType);
    }
}
