package com.telsafen.android.storage;

import android.content.Context;

import java.io.File;

/**
 * The backup folder that holds copies of the player's custom themes and games.
 */
public class Backup {

	private final Context					mContext;

	public Backup(Context context) {
		mContext = context;
	}

	/**
	 * @return the app's external "backup" folder, or null when there is no external storage
	 */
	public File getFolder() {
		// Android creates the folder if it is missing, so callers may write into it directly.
		return mContext.getExternalFilesDir("backup");
	}
}
