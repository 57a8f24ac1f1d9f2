package com.telsafen.android.mahjong;

/**
 * A game layout; a path "home/<file>" names a custom game in the app's games folder.
 */
public class GameData {

	private static final String				HOME = "home/";

	private final String					mPath;

	public GameData(GameActivity activity, String path, boolean full) throws GameLoadException {
		mPath = path;
		// Only "home/" paths are read; any other path gets null data and so throws.
		byte[] data = path.startsWith(HOME) ? activity.getStorage().loadMyGame(path.substring(HOME.length())) : null;
		if (data == null) {
			throw new GameLoadException("Cannot read game " + path);
		}
	}

	public String getPath() {
		return mPath;
	}
}
