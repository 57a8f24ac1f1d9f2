/*
 * Persistence contract covering per-path statistics, the saved game state, a byte-stream backup of
 * all statistics, themes and custom games kept as named byte files, and typed settings keys. Loads
 * that can find nothing return nullable bytes, and the boolean results report whether a save,
 * delete or restore worked.
 */
package com.telsafen.android.storage

import com.telsafen.android.mahjong.Game
import com.telsafen.android.mahjong.GameData
import com.telsafen.android.mahjong.Statistics
import com.telsafen.android.theme.Theme
import java.io.InputStream
import java.io.OutputStream
import java.util.Vector

interface Storage {
    fun loadStatistics(path: String): Statistics
    fun saveStatistics(statistics: Statistics)
    fun saveGame(game: Game)
    fun restoreGame(game: Game): Boolean
    fun statisticsBackupSave(stream: OutputStream)
    fun statisticsBackupRestore(stream: InputStream, version: Byte)
    fun loadTheme(filename: String): ByteArray?
    fun saveTheme(filename: String, data: ByteArray): Boolean
    fun deleteTheme(filename: String): Boolean
    fun newThemeFilename(): String
    fun themeList(): Vector<Theme>
    fun myGameList(): Vector<GameData>
    fun loadMyGame(filename: String): ByteArray?
    fun saveMyGame(filename: String, data: ByteArray): Boolean
    fun deleteMyGame(filename: String): Boolean
    /**
     * Builds a free file name from a name the player typed; LocalStorageTest shows the cleaning
     * and numbering rules it must keep.
     */
    fun newMyGameFilename(name: String): String
    fun getBooleanKey(key: String, defaultValue: Boolean): Boolean
    fun putBooleanKey(key: String, value: Boolean)
    fun getIntKey(key: String, defaultValue: Int): Int
    fun putIntKey(key: String, value: Int)
    fun getLongKey(key: String, defaultValue: Long): Long
    fun putLongKey(key: String, value: Long)
    fun getStringKey(key: String, defaultValue: String?): String?
    fun putStringKey(key: String, value: String?)
    fun removeKey(key: String)
    fun existsKey(key: String): Boolean
}
