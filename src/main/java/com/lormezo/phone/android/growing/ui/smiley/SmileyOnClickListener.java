/*
 * Callback that SmileyGrid calls with type 1 and index -1 for delete, or with type 2 and a smiley
 * index.
 */
package com.lormezo.phone.android.growing.ui.smiley;

public interface SmileyOnClickListener {

	public abstract void onSmileyClick(final int type,final int smileyCount,final int index,final String groupname);
}
