package com.telsafen.android.theme;

import com.telsafen.android.mahjong.GameActivity;

/**
 * A custom theme saved in the app's themes folder; themes sort by file name.
 */
public class Theme implements Comparable<Theme> {

	private final String					mFilename;

	public Theme(GameActivity activity, String filename) {
		mFilename = filename;
	}

	public String getFilename() {
		return mFilename;
	}

	@Override
	public int compareTo(Theme other) {
		// Plain String order, case-sensitive, so "Z.theme" sorts before "a.theme".
		return mFilename.compareTo(other.mFilename);
	}
}
