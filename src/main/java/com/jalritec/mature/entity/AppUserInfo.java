package com.jalritec.mature.entity;

import com.match.library.entity.BasicInfo;

/**
 * 用户信息: the app's user, as the server sends it.
 */
public class AppUserInfo extends BasicInfo {
}
