/*
 * Parcelable view state that carries one int, open, alongside the base view state, with a creator
 * that rebuilds it from a parcel.
 */
package com.mivorio.dev532887.app539953;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState {

	int open;

	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(open);
	}

	public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
		@Override
		public SavedState createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public SavedState[] newArray(int size) {
			return new SavedState[size];
		}
	};

	private SavedState(Parcel in) {
		super(in);
		// Reads open after the base state, the same order writeToParcel writes it, so the two must
		// change together.
		open = in.readInt();
	}
}
