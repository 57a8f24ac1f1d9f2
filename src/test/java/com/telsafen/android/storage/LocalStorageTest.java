/*
 * Exercises the Storage that GameActivity creates, using a fully set-up activity that is built
 * fresh before each test. The statistics helper fills every counter from one start value, so
 * records built from different start values differ in every field. The values helper reads the
 * counters back in constructor order for array comparison. The tests cover statistics rows and
 * their binary backup, the saved game, theme and custom-game files with their naming rules and
 * backup copies, and typed settings keys.
 */
package com.telsafen.android.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.telsafen.android.mahjong.Game;
import com.telsafen.android.mahjong.GameActivity;
import com.telsafen.android.mahjong.GameData;
import com.telsafen.android.mahjong.Statistics;
import com.telsafen.android.theme.Theme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

	private GameActivity					mActivity;
	private Storage							mStorage;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(GameActivity.class).setup().get();
		mStorage = mActivity.getStorage();
	}

	/** Statistics whose values, in constructor order, are first, first + 1, ... first + 10. */
	private Statistics statistics(String path, int first) {
		return new Statistics(mActivity, path, first, first + 1, first + 2, first + 3, first + 4,
				first + 5, first + 6, first + 7, first + 8, first + 9, first + 10);
	}

	private static int[] values(Statistics s) {
		return new int[] {s.getScore(), s.getWins(), s.getWinsWithShuffle(), s.getLosses(),
				s.getTotalShuffleCount(), s.getCurrentSeries(), s.getCurrentSeriesWithShuffle(),
				s.getBestSeries(), s.getBestSeriesWithShuffle(), s.getBestTime(), s.getTotalTime()};
	}

	private void assertStatistics(Statistics expected, String path) {
		Statistics actual = mStorage.loadStatistics(path);
		assertEquals(path, actual.getPath());
		assertArrayEquals(values(expected), values(actual));
	}

	private void assertFresh(String path) {
		assertStatistics(new Statistics(mActivity, path), path);
	}

	private byte[] backup() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		mStorage.statisticsBackupSave(stream);
		return stream.toByteArray();
	}

	private void restore(byte[] data) {
		mStorage.statisticsBackupRestore(new ByteArrayInputStream(data), (byte) 1);
	}

	@Test
	public void statisticsAreKeptPerPathInOneRowEach() {
		mStorage.saveStatistics(statistics("a", 10));
		mStorage.saveStatistics(statistics("b", 100));
		mStorage.saveStatistics(statistics("a", 20));

		assertStatistics(statistics("a", 20), "a");
		assertStatistics(statistics("b", 100), "b");
		assertFresh("unknown");
		// Each of the two rows holds a 2-byte path length, a 1-byte path and eleven 4-byte ints: 2
		// × (2 + 1 + 44) = 94 bytes. So saving a again replaced its row instead of adding a new
		// one.
		assertEquals(2 * (2 + 1 + 11 * 4), backup().length);
	}

	@Test
	public void savedGameComesBackWithItsPlayTime() {
		Game game = new Game();
		game.start();
		// Robolectric's SystemClock.sleep advances its clock by exactly this amount, so the play
		// time can be compared with equals.
		SystemClock.sleep(1234);
		game.stop();
		mStorage.saveGame(game);

		Game restored = new Game();
		assertTrue(mStorage.restoreGame(restored));
		assertEquals(1234, restored.getPlayTime());
	}

	@Test
	public void restoreGameWithoutWholeStateGivesFalse() throws IOException {
		Game game = new Game();
		// With no state file at all, restoring must also report false.
		mActivity.deleteFile(game.getStateFileName());
		assertFalse(mStorage.restoreGame(game));

		try (FileOutputStream out = mActivity.openFileOutput(game.getStateFileName(), 0)) {
			// Three bytes are fewer than the eight a long needs, so reading the play time hits the
			// end of the stream and the restore reports false.
			out.write(new byte[3]);
		}
		assertFalse(mStorage.restoreGame(game));
	}

	@Test
	public void statisticsBackupWritesTheDocumentedFormatAndRestoreReplacesAllRows() throws IOException {
		mStorage.saveStatistics(statistics("a", -3));
		// The row under the empty path is absent from the expected bytes below, so the backup must
		// leave it out.
		mStorage.saveStatistics(statistics("", 50));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(expected);
		out.writeShort(1);
		out.write('a');
		// score, wins, shuffle wins, shuffle count, losses, current, current with shuffle, best,
		// best with shuffle, best time, total time
		for (int value : new int[] {-3, -2, -1, 1, 0, 2, 3, 4, 5, 6, 7}) {
			// For start value -3 the constructor order is -3, -2, -1, 0, 1, and so on. Here 1
			// comes before 0, so the backup writes the shuffle count ahead of losses.
			out.writeInt(value);
		}
		byte[] data = backup();
		assertArrayEquals(expected.toByteArray(), data);

		mStorage.saveStatistics(statistics("a", 40));
		mStorage.saveStatistics(statistics("b", 60));
		// Row b was saved after the backup was taken, yet it comes back fresh. So restoring drops
		// every existing row before writing the rows from the stream.
		restore(data);
		assertStatistics(statistics("a", -3), "a");
		assertFresh("b");
	}

	@Test
	public void statisticsRestoreOfACutStreamKeepsTheRecordsBeforeTheCut() {
		mStorage.saveStatistics(statistics("a", 10));
		mStorage.saveStatistics(statistics("b", 100));
		byte[] data = backup();

		// Cutting 5 bytes from 94 leaves 89: a's 47-byte record is whole while b's is broken. So a
		// survives, and b, though saved before, ends up fresh.
		restore(Arrays.copyOf(data, data.length - 5));
		assertStatistics(statistics("a", 10), "a");
		assertFresh("b");
	}

	@Test
	public void themesAreNumberedSavedReplacedAndListedSorted() {
		assertEquals("my_theme1.theme", mStorage.newThemeFilename());
		assertTrue(mStorage.saveTheme("my_theme1.theme", new byte[] {1, 2}));
		// Numbering looks at existing files: once my_theme1 exists, the next name offered is
		// my_theme2.
		assertEquals("my_theme2.theme", mStorage.newThemeFilename());
		assertTrue(mStorage.saveTheme("my_theme1.theme", new byte[] {3}));
		assertArrayEquals(new byte[] {3}, mStorage.loadTheme("my_theme1.theme"));

		mStorage.saveTheme("a.theme", new byte[] {4});
		mStorage.saveTheme("notes.txt", new byte[] {5});
		Vector<Theme> themes = mStorage.themeList();
		// notes.txt lacks the .theme extension and is not listed; the remaining themes sort by
		// file name.
		assertEquals(2, themes.size());
		assertEquals("a.theme", themes.get(0).getFilename());
		assertEquals("my_theme1.theme", themes.get(1).getFilename());
	}

	@Test
	public void customGameNamesKeepAllowedCharactersAndAreNumbered() {
		// Leading spaces vanish, a run of spaces becomes one underscore, and '!' is dropped, while
		// letters, digits and parentheses stay.
		assertEquals("My_Game_(2).mahjongg", mStorage.newMyGameFilename("  My  Game! (2)"));
		assertEquals("my_game.mahjongg", mStorage.newMyGameFilename(""));
		// An empty name and a name containing é both fall back to my_game.
		assertEquals("my_game.mahjongg", mStorage.newMyGameFilename("caf\u00e9"));

		mStorage.saveMyGame("x.mahjongg", new byte[] {1});
		// A taken name gets a number appended, starting at 2, and the number rises past each name
		// already used.
		assertEquals("x2.mahjongg", mStorage.newMyGameFilename("x"));
		mStorage.saveMyGame("x2.mahjongg", new byte[] {2});
		assertEquals("x3.mahjongg", mStorage.newMyGameFilename("x"));
	}

	@Test
	public void customGamesRoundTripAndListSkipsUnreadableFiles() {
		assertTrue(mStorage.saveMyGame("a.mahjongg", new byte[] {7, 8}));
		assertArrayEquals(new byte[] {7, 8}, mStorage.loadMyGame("a.mahjongg"));
		mStorage.saveMyGame("notes.txt", new byte[] {9});
		// A directory named like a game cannot be read as game bytes, so the list must leave it
		// out, along with notes.txt.
		assertTrue(new File(mActivity.getDir("games", 0), "broken.mahjongg").mkdir());

		Vector<GameData> games = mStorage.myGameList();
		assertEquals(1, games.size());
		// Listed games carry the home/ prefix, which GameData uses to read a custom game back from
		// storage.
		assertEquals("home/a.mahjongg", games.get(0).getPath());
	}

	@Test
	public void deletingAThemeOrGameAlsoDeletesItsBackupCopy() throws IOException {
		File folder = mActivity.getBackup().getFolder();
		mStorage.saveTheme("t.theme", new byte[] {1});
		mStorage.saveMyGame("g.mahjongg", new byte[] {2});
		assertTrue(new File(folder, "t.theme").createNewFile());
		assertTrue(new File(folder, "g.mahjongg").createNewFile());

		assertTrue(mStorage.deleteTheme("t.theme"));
		assertTrue(mStorage.deleteMyGame("g.mahjongg"));
		assertEquals(null, mStorage.loadTheme("t.theme"));
		assertEquals(null, mStorage.loadMyGame("g.mahjongg"));
		// Deleting also removes the backup copy with the same name, and a second delete finds
		// nothing and returns false.
		assertFalse(new File(folder, "t.theme").exists());
		assertFalse(new File(folder, "g.mahjongg").exists());
		assertFalse(mStorage.deleteTheme("t.theme"));
		assertFalse(mStorage.deleteMyGame("g.mahjongg"));
	}

	@Test
	public void settingsKeysRoundTripAndGiveTheDefaultForAnotherType() {
		mStorage.putBooleanKey("b", true);
		mStorage.putIntKey("i", 7);
		// 1L << 40 lies outside the int range, so a long that got cut down to an int would show up
		// here.
		mStorage.putLongKey("l", 1L << 40);
		mStorage.putStringKey("s", "text");
		assertTrue(mStorage.getBooleanKey("b", false));
		assertEquals(7, mStorage.getIntKey("i", 0));
		assertEquals(1L << 40, mStorage.getLongKey("l", 0));
		assertEquals("text", mStorage.getStringKey("s", null));

		// Reading a key through a getter of a different type gives the default instead of failing.
		assertEquals(5, mStorage.getIntKey("s", 5));
		assertEquals(6L, mStorage.getLongKey("b", 6L));
		assertTrue(mStorage.getBooleanKey("i", true));
		assertEquals("default", mStorage.getStringKey("l", "default"));

		// Putting a null string removes the key rather than storing null.
		mStorage.putStringKey("s", null);
		assertFalse(mStorage.existsKey("s"));
		assertEquals("default", mStorage.getStringKey("s", "default"));
		assertTrue(mStorage.existsKey("b"));
		mStorage.removeKey("b");
		assertFalse(mStorage.existsKey("b"));
	}
}
