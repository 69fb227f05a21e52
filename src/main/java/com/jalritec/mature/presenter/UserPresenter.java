/*
 * Forwards user actions (report, block, detail lookup, profile, preference, question and
 * sign-activity requests) from the attached view to a UserModel, passing this presenter along so
 * the model can report back. Every method follows the same path: check that the view held by the
 * base presenter is still present, take its activity, then call the matching model method. Each
 * call passes its own method name as the first argument. Nothing is sent when no view is attached.
 */
package com.jalritec.mature.presenter;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.match.library.mvp.presenter.BasePresenter;
import com.match.library.mvp.view.IBaseView;
import com.jalritec.mature.entity.PreferenceInfo;
import com.jalritec.mature.entity.ProfileDetailInfo;
import com.jalritec.mature.entity.QuestionInfo;
import com.jalritec.mature.model.UserModel;

public class UserPresenter extends BasePresenter<IBaseView> {

    /**
     * One model per presenter; it is shared by all the request methods below and never replaced.
     */
    private UserModel model = new UserModel();

    public UserPresenter() {
    }

    /**
     * The model call here, as in blockUser, takes the loading flag before the activity, while the
     * later methods take the activity first; keep that order when editing.
     */
    public void reportUser(String targetID, String reason, boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.reportUser("reportUser", targetID, reason, loadding, activity, UserPresenter.this);
        }
    }

    public void blockUser(String targetID, boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.blockUser("blockUser", targetID, loadding, activity, UserPresenter.this);
        }
    }

    /**
     * Skips silently when the view is gone, so callers get no response rather than an error.
     */
    public void findUserDetail(String targetID, boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.findUserDetail("findUserDetail", targetID, activity, loadding, UserPresenter.this);
        }
    }

    public void updateDetailsInfos(String photo, boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.updateDetailsInfos("updateDetailsInfos", photo, activity, loadding, UserPresenter.this);
        }
    }

    /**
     * Serializes the profile to a JSON string with Gson before handing it to the model. A null
     * profile becomes the JSON text "null".
     */
    public void updateDetailsInfo(ProfileDetailInfo profileDetail, boolean loadding) {
        if(wef.get() != null) {
            String json = new Gson().toJson(profileDetail);
            FragmentActivity activity = wef.get().getMyActivity();
            model.updateDetailsInfo("updateDetailsInfo", json, activity, loadding, UserPresenter.this);
        }
    }

    /**
     * Unlike the detail and question updates, the preference object goes to the model as it is,
     * not as JSON.
     */
    public void updatePreference(PreferenceInfo info, boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.updatePreference("updatePreference", info, activity, loadding, UserPresenter.this);
        }
    }

    /**
     * Converted to JSON with Gson the same way as updateDetailsInfo.
     */
    public void updateQuestionInfo(QuestionInfo info, boolean loadding) {
        if(wef.get() != null) {
            String json = new Gson().toJson(info);
            FragmentActivity activity = wef.get().getMyActivity();
            model.updateQuestionInfo("updateQuestionInfo", json, activity, loadding, UserPresenter.this);
        }
    }

    public void findSignActivityInfo(boolean loadding) {
        if(wef.get() != null) {
            FragmentActivity activity = wef.get().getMyActivity();
            model.findSignActivityInfo("findSignActivityInfo", activity, loadding, UserPresenter.this);
        }
    }
}
