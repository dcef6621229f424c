package com.lormezo.phone.android.growing.ui.swipemenulistview;

/**
 * Creator for swipe menus.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Receives the menu to fill in; the method returns nothing, so all changes go onto the given
     * menu.
     */
    public void create(SwipeMenu menu);

}
