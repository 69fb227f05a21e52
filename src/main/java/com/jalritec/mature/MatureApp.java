package com.jalritec.mature;

import com.jalritec.mature.rong.CustomizeMessageItemProvider;
import com.match.library.application.App;

import io.rong.imkit.RongIM;

/**
 * 应用入口: the framework's application, with the app's message item registered with the IM kit at
 * the start, which every way into a chat passes.
 */
public class MatureApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
    }
}
