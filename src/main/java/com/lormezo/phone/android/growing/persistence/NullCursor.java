/*
 * Implements Cursor as an empty result with no rows and no columns. Every getter returns 0, false
 * or null, and every void method does nothing, so code that loops with moveToNext or checks
 * moveToFirst sees no data.
 */
package com.lormezo.phone.android.growing.persistence;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public class NullCursor implements Cursor {
	@Override
	public final void close() {

	}

	@Override
	public final void copyStringToBuffer(int arg0, CharArrayBuffer arg1) {

	}

	@Override
	public final void deactivate() {

	}

	@Override
	public final byte[] getBlob(int arg0) {
		return null;
	}

	@Override
	public final int getColumnCount() {

		return 0;
	}

	@Override
	public final int getColumnIndex(String arg0) {

		// Returns 0 for any name, never -1, so callers that test for -1 to detect a missing column
		// treat every name as present at index 0.
		return 0;
	}

	@Override
	public final int getColumnIndexOrThrow(String arg0) {

		// Never throws, whatever name is passed.
		return 0;
	}

	@Override
	public final String getColumnName(int arg0) {

		return null;
	}

	@Override
	public final String[] getColumnNames() {

		return null;
	}

	@Override
	public final int getCount() {

		return 0;
	}

	@Override
	public final double getDouble(int arg0) {

		return 0;
	}

	@Override
	public final Bundle getExtras() {

		return null;
	}

	@Override
	public final float getFloat(int arg0) {

		return 0;
	}

	@Override
	public final int getInt(int arg0) {

		return 0;
	}

	@Override
	public final long getLong(int arg0) {

		return 0;
	}

	@Override
	public Uri getNotificationUri() {

		return null;
	}

	@Override
	public final int getPosition() {

		return 0;
	}

	@Override
	public final short getShort(int arg0) {

		return 0;
	}

	@Override
	public final String getString(int arg0) {

		return null;
	}

	@Override
	public final int getType(int arg0) {

		return 0;
	}

	@Override
	public final boolean getWantsAllOnMoveCalls() {

		return false;
	}

	@Override
	public final boolean isAfterLast() {

		// Both position checks return false, even though a cursor with no rows is normally
		// reported as before-first and after-last together.
		return false;
	}

	@Override
	public final boolean isBeforeFirst() {

		return false;
	}

	@Override
	public final boolean isClosed() {

		// Stays false even after close(), because close() keeps no state.
		return false;
	}

	@Override
	public final boolean isFirst() {

		return false;
	}

	@Override
	public final boolean isLast() {

		return false;
	}

	@Override
	public final boolean isNull(int arg0) {

		return false;
	}

	@Override
	public final boolean move(int arg0) {

		return false;
	}

	@Override
	public final boolean moveToFirst() {

		// Returns false, so the usual "if (c.moveToFirst())" read is skipped.
		return false;
	}

	@Override
	public final boolean moveToLast() {

		return false;
	}

	@Override
	public final boolean moveToNext() {

		// Returns false on the first call, so a "while (c.moveToNext())" loop body never runs.
		return false;
	}

	@Override
	public final boolean moveToPosition(int arg0) {

		return false;
	}

	@Override
	public final boolean moveToPrevious() {

		return false;
	}

	@Override
	public final void registerContentObserver(ContentObserver arg0) {

	}

	@Override
	public final void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public final boolean requery() {

		return false;
	}

	@Override
	public final Bundle respond(Bundle arg0) {

		return null;
	}

	@Override
	public final void setNotificationUri(ContentResolver arg0, Uri arg1) {

	}

	@Override
	public final void setExtras(Bundle arg0) {

	}

	@Override
	public final void unregisterContentObserver(ContentObserver arg0) {

	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver arg0) {

	}
}
