package com.jalritec.mature.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.match.library.activity.BaseActivity;
import com.jalritec.mature.R;

/**
 * 主页: the bottom tab bar and the tab fragments, each made when its tab is first chosen.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private RadioGroup tabRg;

    @Override
    protected boolean onMyCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        return true;
    }

    @Override
    protected void initViews() {
        tabRg = findViewById(R.id.activity_main_tab_rg);
    }

    @Override
    protected void initListener() {
        tabRg.setOnCheckedChangeListener(this);
        tabRg.check(R.id.activity_main_card_rb);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide(fragments.valueAt(i));
        }
        Fragment fragment = fragments.get(checkedId);
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            fragment = newTabFragment(checkedId);
            if (fragment != null) {
                fragments.put(checkedId, fragment);
                transaction.add(R.id.activity_main_content_layout, fragment);
            }
        }
        transaction.commitNow();
    }

    /**
     * @return the fragment of the tab, or null for a tab that has none yet
     */
    private Fragment newTabFragment(int checkedId) {
        return null;
    }

    @Override
    protected void onDelayClick(View v) {
    }
}
