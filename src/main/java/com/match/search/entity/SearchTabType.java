package com.match.search.entity;

/**
 * 搜索结果标签: everyone who matches, or the newest members first.
 */
public enum SearchTabType {
    All, New
}
