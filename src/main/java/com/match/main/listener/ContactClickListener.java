/*
 * Handles a tap on one contact type of a profile card. For the signed-in user (isMe) it opens
 * EditContactActivity with the whole contact array under "sparseContactInfos". For other users it
 * looks up the entry for its ContactDataID and shows the value in a dialog with the given title.
 * If the entry is missing or empty, it shows a not-set toast instead.
 */
package com.match.main.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.match.library.data.ContactDataID;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.utils.StringUtils;
import com.match.library.utils.UIHelper;
import com.match.main.R;
import com.match.main.activity.EditContactActivity;

/**
 * 联系方式点击: on the user's own card a contact opens the contact editor; on another user's card
 * it shows that contact, or says that the user has not set it.
 */
public class ContactClickListener implements View.OnClickListener {
    private final SparseArray<ProfileContactInfo> contactInfos;
    private final ContactDataID contactDataID;
    private final String title;
    private final boolean isMe;
    private final Activity activity;

    /**
     * The shorter constructor is for other users' cards: isMe is false and the nickname becomes
     * the dialog title.
     */
    public ContactClickListener(SparseArray<ProfileContactInfo> contactInfos, ContactDataID contactDataID, String nickName, Activity activity) {
        this(contactInfos, contactDataID, nickName, false, activity);
    }

    public ContactClickListener(SparseArray<ProfileContactInfo> contactInfos, ContactDataID contactDataID, String title, boolean isMe, Activity activity) {
        this.contactInfos = contactInfos;
        this.contactDataID = contactDataID;
        this.title = title;
        this.isMe = isMe;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isMe) {
            Bundle bundle = new Bundle();
            // The key matches what EditContactActivity reads, and the whole array is passed so
            // every field is filled, not only the tapped one.
            bundle.putSparseParcelableArray("sparseContactInfos", contactInfos);
            activity.startActivity(new Intent(activity, EditContactActivity.class).putExtras(bundle));
            return;
        }
        ProfileContactInfo contactInfo = contactInfos.get(contactDataID.getId());
        if (contactInfo == null || StringUtils.isEmpty(contactInfo.getValue())) {
            UIHelper.showToast(R.string.lab_contact_not_set);
        } else {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(contactInfo.getValue())
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
