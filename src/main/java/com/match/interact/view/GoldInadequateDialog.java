/*
 * Fills PromptDialog for the case of not enough coins. The avatar uses the signed-in user's
 * gender, and the button opens the coin purchase screen. getGenderParams is left to a subclass.
 */
package com.match.interact.view;

import com.match.interact.R;
import com.match.library.manager.AppUserManager;
import com.match.library.utils.UIHelper;

/**
 * 金币不足: leads to the coins screen.
 */
public abstract class GoldInadequateDialog extends PromptDialog {

    @Override
    protected int getGender() {
        return AppUserManager.Instance().getBaseUserInfo().getGender();
    }

    @Override
    protected String getContent() {
        return getString(R.string.lab_gold_inadequate);
    }

    @Override
    protected int getButtonResId() {
        return R.string.lab_buy_coins;
    }

    @Override
    protected void onButtonClick() {
        UIHelper.startBuyCoinsActivity();
    }
}
