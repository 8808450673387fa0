package com.ixneren.readerapi.beans;

import android.text.TextUtils;

/**
 * One tile of the bookshelf. Two items are equal when their class and id match, so items
 * reloaded from the store still match the selection and the views made for earlier copies.
 */
public abstract class ShelfItem {

	public abstract String getName();

	protected abstract String getItemId();

	@Override
	public boolean equals(Object o) {
		return null != o && o.getClass() == getClass()
				&& TextUtils.equals(((ShelfItem) o).getItemId(), getItemId());
	}

	@Override
	public int hashCode() {
		return String.valueOf(getItemId()).hashCode();
	}
}
