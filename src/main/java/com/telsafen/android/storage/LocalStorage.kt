/*
 * Stores game data on the device: per-layout statistics in a SQLite table, saved game state in
 * private files, custom themes and user games as files in private folders, and settings in the
 * default SharedPreferences. Statistics rows are keyed by the path column. Each statistics method
 * opens its own DatabaseHelper and closes it on exit, so no connection is kept between calls. The
 * backup save and restore methods write and read the same binary record layout, and restore
 * empties the table first. Many failures are caught and logged, and the method then returns a
 * default, null or false instead of throwing.
 */
package com.telsafen.android.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.edit
import com.telsafen.android.mahjong.DotExtFilter
import com.telsafen.android.mahjong.Game
import com.telsafen.android.mahjong.GameActivity
import com.telsafen.android.mahjong.GameData
import com.telsafen.android.mahjong.GameLoadException
import com.telsafen.android.mahjong.Statistics
import com.telsafen.android.theme.Theme
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.Vector

class LocalStorage(private val activity: GameActivity) : Storage {
    /**
     * Default shared preferences of the activity; every get/put/remove key method below reads or
     * writes this store.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(activity)

    /**
     * Reads the first row whose path equals the argument and builds Statistics from its columns. A
     * null cursor, no matching row, a missing column (getColumnIndexOrThrow) or any other
     * exception all lead to the fresh Statistics(activity, path) at the end.
     */
    override fun loadStatistics(path: String): Statistics {
        try {
            // SQLiteOpenHelper is Closeable, so use closes the helper and its database even when
            // the return below leaves the inline lambdas early.
            DatabaseHelper(activity).use { database ->
                val cursor = database.readableDatabase.query(STATISTICS_TABLE, null,
                        "$PATH=?", arrayOf(path), null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val score = it.getInt(it.getColumnIndexOrThrow(SCORE))
                        val wins = it.getInt(it.getColumnIndexOrThrow(WINS))
                        val shuffleWins = it.getInt(it.getColumnIndexOrThrow(SHUFFLE_WINS))
                        val losses = it.getInt(it.getColumnIndexOrThrow(LOSSES))
                        val shuffleCount = it.getInt(it.getColumnIndexOrThrow(TOTAL_SHUFFLE_COUNT))
                        val currentSeries = it.getInt(it.getColumnIndexOrThrow(CURRENT_SERIES))
                        val currentShuffleSeries = it.getInt(it.getColumnIndexOrThrow(CURRENT_SHUFFLE_SERIES))
                        val bestSeries = it.getInt(it.getColumnIndexOrThrow(BEST_SERIES))
                        val bestShuffleSeries = it.getInt(it.getColumnIndexOrThrow(BEST_SHUFFLE_SERIES))
                        val bestTime = it.getInt(it.getColumnIndexOrThrow(BEST_TIME))
                        val totalTime = it.getInt(it.getColumnIndexOrThrow(TOTAL_TIME))
                        return Statistics(activity, path, score, wins, shuffleWins, losses,
                                shuffleCount, currentSeries, currentShuffleSeries, bestSeries,
                                bestShuffleSeries, bestTime, totalTime)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Statistics(activity, path)
    }

    /**
     * Upsert keyed by path: it looks up the row id for statistics.path, updates that row if one
     * exists and inserts a new row otherwise. If several rows share a path, only the first
     * returned row is updated. Exceptions are logged and the save is dropped.
     */
    override fun saveStatistics(statistics: Statistics) {
        try {
            DatabaseHelper(activity).use { database ->
                val values = ContentValues().apply {
                    put(SCORE, statistics.score)
                    put(WINS, statistics.wins)
                    put(SHUFFLE_WINS, statistics.winsWithShuffle)
                    put(TOTAL_SHUFFLE_COUNT, statistics.totalShuffleCount)
                    put(LOSSES, statistics.losses)
                    put(CURRENT_SERIES, statistics.currentSeries)
                    put(BEST_SERIES, statistics.bestSeries)
                    put(CURRENT_SHUFFLE_SERIES, statistics.currentSeriesWithShuffle)
                    put(BEST_SHUFFLE_SERIES, statistics.bestSeriesWithShuffle)
                    put(BEST_TIME, statistics.bestTime)
                    put(TOTAL_TIME, statistics.totalTime)
                }
                val db = database.writableDatabase
                // Stays null when no row matches the path; the branch below then inserts instead
                // of updating.
                var rowID: Int? = null
                val cursor = db.query(STATISTICS_TABLE, arrayOf(ID),
                        "$PATH=?", arrayOf(statistics.path), null, null, null)
                cursor?.use { query ->
                    if (query.moveToFirst()) {
                        rowID = query.getInt(query.getColumnIndexOrThrow(ID))
                    }
                }

                if (rowID != null) {
                    // The id is interpolated into the where clause, so no selection arguments are
                    // passed.
                    db.update(STATISTICS_TABLE, values, "$ID=$rowID", null)
                } else {
                    // The path is added only for an insert; an update leaves the stored path
                    // unchanged.
                    values.put(PATH, statistics.path)
                    db.insert(STATISTICS_TABLE, null, values)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Game writes its own state to a private file named by stateFileName. On an IOException
     * that file is deleted, so no partly written state is left for restoreGame to read.
     */
    override fun saveGame(game: Game) {
        try {
            game.storeState(activity.openFileOutput(game.stateFileName, Context.MODE_PRIVATE))
        } catch (e: IOException) {
            e.printStackTrace()
            activity.deleteFile(game.stateFileName)
        }
    }

    /**
     * Returns whatever restoreState reports, or false when the state file does not exist. Only
     * FileNotFoundException is caught here; other exceptions reach the caller.
     */
    override fun restoreGame(game: Game): Boolean {
        try {
            return game.restoreState(activity.openFileInput(game.stateFileName))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Creates the single statistics table the first time the database file is opened; the id
     * column is the integer primary key.
     */
    private class DatabaseHelper constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME,
            null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $STATISTICS_TABLE ($ID INTEGER PRIMARY KEY, $PATH TEXT, $SCORE INTEGER, " +
                    "$WINS INTEGER, $SHUFFLE_WINS INTEGER, $LOSSES INTEGER, $TOTAL_SHUFFLE_COUNT INTEGER, " +
                    "$CURRENT_SERIES INTEGER, $CURRENT_SHUFFLE_SERIES INTEGER, $BEST_SERIES INTEGER, " +
                    "$BEST_SHUFFLE_SERIES INTEGER, $BEST_TIME INTEGER, $TOTAL_TIME INTEGER);")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onCreate(db)
        }
    }

    // Each record: 2-byte big-endian path length, UTF-8 path, then one 4-byte big-endian value per INT_COLUMNS entry
    override fun statisticsBackupSave(stream: OutputStream) {
        // Rows with a null or empty path are skipped, and the id column is never written, so
        // restored rows get new ids. Example: path "a" with score 300 starts as 00 01 61 00 00 01
        // 2C, followed by the other INT_COLUMNS values.
        try {
            DatabaseHelper(activity).use { database ->
                database.readableDatabase
                        .query(STATISTICS_TABLE, null, null, null, null, null, null)?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                val pathIndex = cursor.getColumnIndexOrThrow(PATH)
                                val buffer = ByteArray(4)
                                val size = ByteArray(2)
                                // Column indexes are resolved once, in INT_COLUMNS order, which
                                // also fixes the order of values in each record.
                                val columnIndexes = IntArray(INT_COLUMNS.size) {
                                    cursor.getColumnIndexOrThrow(INT_COLUMNS[it])
                                }
                                do {
                                    val path = cursor.getString(pathIndex)
                                    if (!path.isNullOrEmpty()) {
                                        val pathText = path.toByteArray(StandardCharsets.UTF_8)
                                        // Length split into high and low bytes, e.g. 300 gives
                                        // 0x01 then 0x2C.
                                        size[0] = (0xff and (pathText.size shr 8)).toByte()
                                        size[1] = (0xff and pathText.size).toByte()
                                        stream.write(size)
                                        stream.write(pathText)
                                        for (i in INT_COLUMNS.indices) {
                                            val value = cursor.getInt(columnIndexes[i])
                                            // Big-endian, most significant byte first; a negative
                                            // value keeps its sign bits, e.g. -1 is written as FF
                                            // FF FF FF.
                                            buffer[0] = (0xff and (value shr 24)).toByte()
                                            buffer[1] = (0xff and (value shr 16)).toByte()
                                            buffer[2] = (0xff and (value shr 8)).toByte()
                                            buffer[3] = (0xff and value).toByte()
                                            stream.write(buffer)
                                        }
                                    }
                                } while (cursor.moveToNext())
                            }
                        }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes every existing statistics row, then reads records written by statisticsBackupSave
     * until available() reports nothing left or a read comes up short. Each complete record
     * becomes one inserted row. Rows inserted before an early stop stay in the table, and a record
     * cut off partway is not inserted.
     */
    override fun statisticsBackupRestore(stream: InputStream, version: Byte) {
        try {
            DatabaseHelper(activity).use { database ->
                val db = database.writableDatabase
                db.delete(STATISTICS_TABLE, null, null)
                val insertValue = ContentValues()
                val buffer = ByteArray(4)
                val size = ByteArray(2)
                while (stream.available() > 0) {
                    // The same ContentValues is reused for every record, so it must be emptied
                    // first.
                    insertValue.clear()
                    if (stream.read(size) < size.size) break
                    // Rebuilds the unsigned 16-bit length, e.g. bytes 0x01, 0x2C give 300.
                    val pathSize = ((size[0].toInt() and 0xff) shl 8) or (size[1].toInt() and 0xff)
                    val path = ByteArray(pathSize)
                    stream.read(path)
                    insertValue.put(PATH, String(path, StandardCharsets.UTF_8))

                    for (column in INT_COLUMNS) {
                        if (stream.read(buffer) != buffer.size) {
                            // Returning from inside the inline use lambda leaves the method, and
                            // the helper is still closed.
                            return
                        }
                        // Shifts each byte in from the right, e.g. 00 00 01 2C gives 0, 0, 1, then
                        // 0x12C = 300. FF FF FF FF gives -1 because the last shift fills the sign
                        // bit.
                        var value = 0
                        for (j in buffer.indices) {
                            value = (value shl 8) or (buffer[j].toInt() and 0xff)
                        }
                        insertValue.put(column, value)
                    }
                    db.insert(STATISTICS_TABLE, null, insertValue)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getDir creates the private "themes" directory when it does not exist yet.
     */
    private val customThemeFolder: File
        get() = activity.getDir("themes", Context.MODE_PRIVATE)

    /**
     * Sizes the buffer from available() and reads once. It returns null on an IOException or when
     * fewer bytes arrive than expected.
     */
    private fun loadFile(folder: File, filename: String): ByteArray? {
        try {
            FileInputStream(File(folder, filename)).use { input ->
                val data = ByteArray(input.available())
                if (input.read(data) != data.size) {
                    Log.e(filename, "Incomplete reading of data")
                    return null
                }
                return data
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun loadTheme(filename: String): ByteArray? {
        return loadFile(customThemeFolder, filename)
    }

    /**
     * Replaces any existing file: if an old file cannot be deleted, or createNewFile reports
     * false, the method returns false without writing. If the write fails, the partly written file
     * is removed.
     */
    override fun saveTheme(filename: String, data: ByteArray): Boolean {
        val outFile = File(customThemeFolder, filename)
        if (!outFile.exists() || outFile.delete()) {
            try {
                if (outFile.createNewFile()) {
                    outFile.outputStream().use { out -> out.write(data) }
                    return true
                }
            } catch (e: IOException) {
                e.printStackTrace()
                outFile.delete()
            }
        }
        return false
    }

    /**
     * Returns false when the theme file could not be deleted, for example when it does not exist.
     * Otherwise it also deletes the same-named file in the backup folder, if that folder is set,
     * and returns true whatever that second delete does.
     */
    override fun deleteTheme(filename: String): Boolean {
        val targetFile = File(customThemeFolder, filename)
        if (!targetFile.delete()) {
            return false
        }

        activity.getBackup().folder?.let { backupFolder ->
            try {
                File(backupFolder, targetFile.name).delete()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }

        }

        return true
    }

    /**
     * Tries my_theme1.theme, my_theme2.theme and so on, and returns the first name with no file in
     * the themes folder; with 1 and 2 taken it returns my_theme3.theme.
     */
    override fun newThemeFilename(): String {
        val folder = customThemeFolder
        var index = 1
        var filename: String
        while (true) {
            filename = "my_theme$index.theme"
            if (!File(folder, filename).exists()) {
                return filename
            }
            index++
        }
    }

    /**
     * Wraps each file accepted by DotExtFilter(".theme") as a Theme and sorts with Theme's natural
     * order. listFiles returns null when the folder cannot be listed, which gives an empty list.
     */
    override fun themeList(): Vector<Theme> {
        val list = Vector<Theme>()
        customThemeFolder.listFiles(DotExtFilter(".theme"))?.forEach { file ->
            list.add(Theme(activity, file.name))
        }
        list.sort()
        return list
    }

    private val customGameFolder: File
        get() = activity.getDir("games", Context.MODE_PRIVATE)

    /**
     * Each matching file becomes a GameData whose path has the "home/" prefix. Files that throw
     * GameLoadException are logged and left out, and the list keeps listFiles order unsorted.
     */
    override fun myGameList(): Vector<GameData> {
        val list = Vector<GameData>()
        customGameFolder.listFiles(DotExtFilter(".mahjongg"))?.forEach { file ->
            try {
                list.add(GameData(activity, "home/${file.name}", false))
            } catch (e: GameLoadException) {
                e.printStackTrace()
            }
        }
        return list
    }

    override fun loadMyGame(filename: String): ByteArray? {
        return loadFile(customGameFolder, filename)
    }

    /**
     * Same replace-then-write steps as saveTheme, applied to the games folder.
     */
    override fun saveMyGame(filename: String, data: ByteArray): Boolean {
        val outFile = File(customGameFolder, filename)
        if (!outFile.exists() || outFile.delete()) {
            try {
                if (outFile.createNewFile()) {
                    outFile.outputStream().use { out -> out.write(data) }
                    return true
                }
            } catch (e: IOException) {
                e.printStackTrace()
                outFile.delete()
            }
        }
        return false
    }

    /**
     * Mirrors deleteTheme for the games folder, including the removal of the same-named copy in
     * the backup folder.
     */
    override fun deleteMyGame(filename: String): Boolean {
        val targetFile = File(customGameFolder, filename)
        if (!targetFile.delete()) {
            return false
        }

        activity.getBackup().folder?.let { backupFolder ->
            try {
                File(backupFolder, targetFile.name).delete()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }

        }

        return true
    }

    /**
     * Builds a safe file name from name: ASCII letters, digits and ()[]-_. are kept, and each run
     * of other printable characters becomes one '_'. Example: "My Game!" gives "My_Game_" and then
     * My_Game_.mahjongg; if that file exists, the method tries My_Game_2.mahjongg,
     * My_Game_3.mahjongg and so on.
     */
    override fun newMyGameFilename(name: String): String {
        val builder = StringBuilder()
        for (ch in name.toCharArray()) {
            // A control character or any char at or above 127 discards the whole name, so the
            // "my_game" fallback below is used.
            if (ch >= 127.toChar() || ch < ' ') {
                builder.setLength(0)
                break
            } else if (ch == '(' || ch == ')'
                    || ch == '[' || ch == ']'
                    || ch == '-' || ch == '_'
                    || ch == '.' || ch in '0'..'9'
                    || ch in 'A'..'Z'
                    || ch in 'a'..'z') {
                builder.append(ch)
            } else if (builder.isNotEmpty() && builder[builder.length - 1] != '_') {
                builder.append('_')
            }
        }

        if (builder.isEmpty()) {
            builder.append("my_game")
        }

        // Remembers the stem length so the numbered suffix can replace ".mahjongg" on each retry.
        val size = builder.length
        builder.append(".mahjongg")

        var index = 2
        val folder = customGameFolder
        var filename = builder.toString()
        var targetFile = File(folder, filename)
        while (targetFile.exists()) {
            builder.setLength(size)
            builder.append(index)
            builder.append(".mahjongg")
            filename = builder.toString()
            targetFile = File(folder, filename)
            index++
        }

        return filename
    }

    override fun getBooleanKey(key: String, defaultValue: Boolean): Boolean {
        // SharedPreferences throws ClassCastException when the key holds another type; that case,
        // like any other exception, yields defaultValue.
        return try {
            preferences.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    override fun putBooleanKey(key: String, value: Boolean) {
        // The core-ktx edit helper applies the change asynchronously by default.
        preferences.edit {
            putBoolean(key, value)
        }
    }

    override fun getIntKey(key: String, defaultValue: Int): Int {
        return try {
            preferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    override fun putIntKey(key: String, value: Int) {
        preferences.edit {
            putInt(key, value)
        }
    }

    override fun getLongKey(key: String, defaultValue: Long): Long {
        return try {
            preferences.getLong(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    override fun putLongKey(key: String, value: Long) {
        preferences.edit {
            putLong(key, value)
        }
    }

    override fun getStringKey(key: String, defaultValue: String?): String? {
        return try {
            preferences.getString(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }

    override fun putStringKey(key: String, value: String?) {
        // A null value removes the key, so a later getStringKey returns the caller's default.
        if (value == null) {
            removeKey(key)
        } else {
            preferences.edit {
                putString(key, value)
            }
        }
    }

    override fun removeKey(key: String) {
        preferences.edit {
            remove(key)
        }
    }

    /**
     * True for a key of any stored type, not only one written by a particular put method.
     */
    override fun existsKey(key: String): Boolean {
        return preferences.contains(key)
    }

    companion object {
        private const val DATABASE_NAME = "games.db"
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
         */
        private const val DATABASE_VERSION = 1
        private const val STATISTICS_TABLE = "statistics"
        private const val ID = "id"
        private const val PATH = "path"
        private const val SCORE = "score"
        private const val WINS = "wins"
        private const val SHUFFLE_WINS = "shuffle_wins"
        private const val LOSSES = "losses"
        private const val TOTAL_SHUFFLE_COUNT = "shuffle_count"
        private const val CURRENT_SERIES = "current_series"
        private const val BEST_SERIES = "best_series"
        private const val CURRENT_SHUFFLE_SERIES = "current_shuffle_series"
        private const val BEST_SHUFFLE_SERIES = "best_shuffle_series"
        private const val BEST_TIME = "best_time"
        private const val TOTAL_TIME = "total_time"

        /**
         * Sets the order of the values in each backup record, and leaves out id and path.
         * Reordering or extending this array changes the backup layout, so older backups would
         * then be read misaligned.
         */
        private val INT_COLUMNS = arrayOf(SCORE, WINS, SHUFFLE_WINS, TOTAL_SHUFFLE_COUNT, LOSSES,
                CURRENT_SERIES, CURRENT_SHUFFLE_SERIES, BEST_SERIES, BEST_SHUFFLE_SERIES,
                BEST_TIME, TOTAL_TIME)
    }
}
