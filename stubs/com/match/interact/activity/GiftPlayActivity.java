/*
 * Stand-in for the gift animation player (SVGA files; no player is served here): shows the gift's
 * name ("svgaName", the name of its file in cacheDir/svga) for two seconds and closes.
 */
package com.match.interact.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/interact/GiftPlayActivity")
public class GiftPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameTv = new TextView(this);
        nameTv.setGravity(Gravity.CENTER);
        nameTv.setText(getIntent().getStringExtra("svgaName"));
        setContentView(nameTv);
        nameTv.postDelayed(this::finish, 2000);
    }
}
