package com.jalritec.mature.entity;

import com.match.library.entity.BaseUserInfo;

/**
 * 搜索结果: a user who matches the search.
 */
public class SearchInfo extends BaseUserInfo {
}
