package com.lormezo.phone.android.growing.ui.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills in. Nothing in the app creates one yet, so it has no members.
 */
public class SwipeMenu {
}
