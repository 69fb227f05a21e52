package com.match.library.entity;

import java.util.List;

/**
 * 分页数据: one page of a list; pages count from 1.
 */
public class PageDates<T> {
    private int currentPage;
    private int totalPage;
    private List<T> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<T> getList() {
        return list;
    }
}
