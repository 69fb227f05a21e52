/*
 * Base activity with a fixed creation order: onMyCreate sets the content, initViews finds views,
 * the header toolbar gets its back button, and initListener wires clicks. Registration on the
 * event bus comes last, and onDestroy undoes it. ClickListener and ClickItemListener are inner
 * classes that pass clicks and item clicks to onDelayClick and onDelayItemClick.
 */
package com.match.library.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.match.library.R;
import com.match.library.listener.NoDoubleClickListener;
import com.match.library.manager.EventBusManager;

/**
 * 界面基类: onMyCreate sets the content (false stops the setup there), then initViews and
 * initListener run; a header toolbar gets a back button unless isShowBackBut was turned off.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Checked after initViews, so a subclass must set it in onMyCreate or initViews for it to take
     * effect.
     */
    protected boolean isShowBackBut = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false return skips initViews, the toolbar, initListener and event bus registration.
        if (!onMyCreate(savedInstanceState)) {
            return;
        }
        initViews();
        // Looked up after initViews, in the content set by onMyCreate. Screens without this
        // toolbar id get no back button.
        Toolbar toolbar = findViewById(R.id.header_layout_toolbar);
        if (toolbar != null && isShowBackBut) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        initListener();
        EventBusManager.Instance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.Instance().unregister(this);
        super.onDestroy();
    }

    protected abstract boolean onMyCreate(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void onDelayClick(View v);

    /**
     * Does nothing by default; screens that use ClickItemListener override it.
     */
    public void onDelayItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public FragmentActivity getMyActivity() {
        return this;
    }

    /**
     * Clicks pass through NoDoubleClickListener before reaching onDelayClick.
     */
    public class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            onDelayClick(v);
        }
    }

    public class ClickItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item clicks reach onDelayItemClick with all four arguments unchanged.
            onDelayItemClick(parent, view, position, id);
        }
    }
}
