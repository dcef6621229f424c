/*
 * Callbacks for the states of a pull-to-refresh loading header.
 */
package com.lormezo.phone.android.growing.ui.base;

public interface ILoadingLayout {

    /**
     * 下拉刷新
     */
    void pullToRefresh();

    /**
     * 正在刷新
     */
    void refreshing();

    void releaseToRefresh();

    void normal();

}
