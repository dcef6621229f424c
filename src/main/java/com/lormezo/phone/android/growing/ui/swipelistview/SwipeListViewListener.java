/*
 * Callbacks a swipeable list reports to, keyed by item position: opening and closing with
 * direction, movement offsets, swipe-mode queries, choice-mode changes, front and back view
 * clicks, dismissals and reaching either end of the list.
 */
package com.lormezo.phone.android.growing.ui.swipelistview;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();

    void onLastListItem();
}
