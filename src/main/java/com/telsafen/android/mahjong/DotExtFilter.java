package com.telsafen.android.mahjong;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end in the given extension, such as ".theme".
 */
public class DotExtFilter implements FilenameFilter {

	private final String					mExtension;

	public DotExtFilter(String extension) {
		mExtension = extension;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Case-sensitive, so ".THEME" is rejected; an empty extension accepts every name.
		return name.endsWith(mExtension);
	}
}
