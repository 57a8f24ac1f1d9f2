/*
 * Holds one path's eleven int counters, all final, so an instance never changes after
 * construction. An update means building a new instance and passing it to Storage.saveStatistics,
 * which the tests show replacing the earlier row for that path. The short constructor chains to
 * the full one with every counter at zero, and the tests expect Storage to return exactly that for
 * a path that was never saved.
 */
package com.telsafen.android.mahjong;

/**
 * The player's statistics for one layout path.
 */
public class Statistics {

	private final String					mPath;
	private final int						mScore;
	private final int						mWins;
	private final int						mWinsWithShuffle;
	private final int						mLosses;
	private final int						mTotalShuffleCount;
	private final int						mCurrentSeries;
	private final int						mCurrentSeriesWithShuffle;
	private final int						mBestSeries;
	private final int						mBestSeriesWithShuffle;
	private final int						mBestTime;
	private final int						mTotalTime;

	/**
	 * Fresh statistics: nothing played yet on this path.
	 */
	public Statistics(GameActivity activity, String path) {
		this(activity, path, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Every counter is a positional int, so two swapped arguments still compile. Callers must
	 * follow this exact order, and LocalStorageTest.values reads the counters back through the
	 * getters in the same order.
	 */
	public Statistics(GameActivity activity, String path, int score, int wins, int winsWithShuffle,
			int losses, int totalShuffleCount, int currentSeries, int currentSeriesWithShuffle,
			int bestSeries, int bestSeriesWithShuffle, int bestTime, int totalTime) {
		mPath = path;
		mScore = score;
		mWins = wins;
		mWinsWithShuffle = winsWithShuffle;
		mLosses = losses;
		mTotalShuffleCount = totalShuffleCount;
		mCurrentSeries = currentSeries;
		mCurrentSeriesWithShuffle = currentSeriesWithShuffle;
		mBestSeries = bestSeries;
		mBestSeriesWithShuffle = bestSeriesWithShuffle;
		mBestTime = bestTime;
		mTotalTime = totalTime;
	}

	public String getPath() {
		return mPath;
	}

	public int getScore() {
		return mScore;
	}

	public int getWins() {
		return mWins;
	}

	public int getWinsWithShuffle() {
		return mWinsWithShuffle;
	}

	public int getLosses() {
		return mLosses;
	}

	public int getTotalShuffleCount() {
		return mTotalShuffleCount;
	}

	public int getCurrentSeries() {
		return mCurrentSeries;
	}

	public int getCurrentSeriesWithShuffle() {
		return mCurrentSeriesWithShuffle;
	}

	public int getBestSeries() {
		return mBestSeries;
	}

	public int getBestSeriesWithShuffle() {
		return mBestSeriesWithShuffle;
	}

	public int getBestTime() {
		return mBestTime;
	}

	public int getTotalTime() {
		return mTotalTime;
	}
}
