/*
 * Binds a row of the contacts list for users who liked or visited the signed-in user. The VIP flag
 * is read at bind time, so rows bound before a change in VIP status keep their old look until they
 * are bound again.
 */
package com.jalritec.mature.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.match.contacts.entity.ContactsTabType;
import com.match.library.adapter.GeneralRecyclerAdapter;
import com.match.library.entity.BaseUserInfo;
import com.match.library.manager.AppUserManager;
import com.jalritec.mature.R;
import com.jalritec.mature.data.AppDataID;
import com.jalritec.mature.data.AppTypeID;

/**
 * 联系人列表: a user who liked or visited the signed-in user; only VIP members see the photo and
 * the name.
 */
public class ContactsTwinAdapter extends GeneralRecyclerAdapter<BaseUserInfo> {
    /**
     * Fixed per adapter, so one adapter serves a single tab.
     */
    private final ContactsTabType contactsTabType;

    public ContactsTwinAdapter(Context context, ContactsTabType contactsTabType) {
        super(context);
        this.contactsTabType = contactsTabType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts_item;
    }

    @Override
    protected void bindView(View itemView, BaseUserInfo item, int position) {
        boolean vip = AppUserManager.Instance().isVipFlag();
        int[] genderParams = {AppDataID.SDItemDictionaryTypeGENDER.getId(), AppTypeID.SDItemTYPE_DETAIL.getType()};
        // Non-VIP users get a null photo URL, so showAvatar has only the gender to go on.
        showAvatar(itemView.findViewById(R.id.contacts_item_avatar_iv), vip ? item.getCropUrl(150) : null, item.getGender(), genderParams);
        ((TextView) itemView.findViewById(R.id.contacts_item_name_tv)).setText(vip ? item.getNickName() : context.getString(R.string.lab_hidden_name));
        ((TextView) itemView.findViewById(R.id.contacts_item_info_tv)).setText(contactsTabType == ContactsTabType.LikedMe ? R.string.lab_liked_you : R.string.lab_visited_you);
        // The whole row is clickable, for VIP and non-VIP users alike.
        bindClick(itemView, position);
    }
}
