/*
 * Maps each of four contact types, by ContactDataID id, to its text field and fills the fields
 * from the "sparseContactInfos" extra. On save it sends every non-blank trimmed value in one
 * updateContacts request. A successful save posts a tab refresh, shows a success message and
 * closes the screen; a failed save only shows an error.
 */
package com.match.main.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.match.library.activity.BaseMvpActivity;
import com.match.library.data.ContactDataID;
import com.match.library.entity.MainTabType;
import com.match.library.entity.ProfileContactInfo;
import com.match.library.entity.Result;
import com.match.library.manager.EventBusManager;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.match.library.utils.UIHelper;
import com.match.main.R;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系方式: the Line, WhatsApp, Facebook and Instagram values ("sparseContactInfos", by
 * ContactDataID id); the filled ones are saved to the server. In "isPerfect" mode (profile
 * completion) the card tab is refreshed too, which leads on to the next step.
 */
public class EditContactActivity extends BaseMvpActivity<IBaseView, BasePresenter<IBaseView>> implements IBaseView {
    /**
     * Keyed by ContactDataID id, so the same key links a field, the incoming contact info and the
     * saved entry.
     */
    private final SparseArray<EditText> contactEts = new SparseArray<>();
    private View saveView;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_contact);
        return true;
    }

    @Override
    protected void initViews() {
        saveView = findViewById(R.id.header_layout_right_operate_view);
        contactEts.put(ContactDataID.ConfigConnectTypeLine.getId(), findViewById(R.id.activity_edit_contact_line_et));
        contactEts.put(ContactDataID.ConfigConnectTypeWhatsapp.getId(), findViewById(R.id.activity_edit_contact_whatsapp_et));
        contactEts.put(ContactDataID.ConfigConnectTypeFacebook.getId(), findViewById(R.id.activity_edit_contact_facebook_et));
        contactEts.put(ContactDataID.ConfigConnectTypeInstagram.getId(), findViewById(R.id.activity_edit_contact_instagram_et));
        Bundle extras = getIntent().getExtras();
        SparseArray<ProfileContactInfo> contactInfos = extras == null ? null : extras.getSparseParcelableArray("sparseContactInfos");
        // Entries whose id has no field here are skipped, and a missing extras bundle or array
        // leaves every field empty.
        for (int i = 0; contactInfos != null && i < contactInfos.size(); i++) {
            EditText contactEt = contactEts.get(contactInfos.keyAt(i));
            if (contactEt != null) {
                contactEt.setText(contactInfos.valueAt(i).getValue());
            }
        }
    }

    @Override
    protected void initListener() {
        saveView.setOnClickListener(new ClickListener());
    }

    @Override
    protected void onDelayClick(View v) {
        List<ProfileContactInfo> contacts = new ArrayList<>();
        // Blank fields are left out rather than sent empty. For example, Line set to "abc" with
        // WhatsApp blank sends a single entry with the Line id.
        for (int i = 0; i < contactEts.size(); i++) {
            String value = contactEts.valueAt(i).getText().toString().trim();
            if (!value.isEmpty()) {
                contacts.add(new ProfileContactInfo(contactEts.keyAt(i), value));
            }
        }
        // The request carries no extra, so findDataCallBack does not use its second argument.
        mPresenter.request("updateContacts", Collections.singletonMap("contacts", contacts), null, true);
    }

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void findDataCallBack(Result result, Object extra) {
        if (result.isSuccess() && result.getCode() == 200) {
            // With isPerfect the event lists Card before Me; without it the event lists only Me.
            EventBusManager.Instance().post(getIntent().getBooleanExtra("isPerfect", false)
                    ? new MainTabType[]{MainTabType.Card, MainTabType.Me} : new MainTabType[]{MainTabType.Me});
            UIHelper.showToast(R.string.lab_success);
            finish();
        } else {
            UIHelper.showToast(result, R.string.network_request_failed);
        }
    }
}
