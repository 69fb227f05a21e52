package com.match.search.entity;

/**
 * 搜索条件: kept as JSON under "searchFilterKey".
 */
public class SearchParamInfo<T> {
    private T condition;

    public T getCondition() {
        return condition;
    }

    public void setCondition(T condition) {
        this.condition = condition;
    }
}
