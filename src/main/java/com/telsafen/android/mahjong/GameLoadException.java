/*
 * Checked exception that GameData throws when a custom game's bytes cannot be read.
 */
package com.telsafen.android.mahjong;

public class GameLoadException extends Exception {

	public GameLoadException(String message) {
		super(message);
	}
}
