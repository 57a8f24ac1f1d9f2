package com.telsafen.android.mahjong;

import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game in progress; its saved state is its play time, counted while its clock runs.
 */
public class Game {

	/**
	 * Above it sits the line that says what the interface is.
	 */
	private static final String				STATE_FILE_NAME = "game.state";

	private long							mPlayTime = 0;
	/**
	 * -1 marks a stopped clock; elapsedRealtime is never negative, so a real start time can't be
	 * mistaken for it.
	 */
	private long							mStartTime = -1;

	public String getStateFileName() {
		return STATE_FILE_NAME;
	}

	/**
	 * @return the play time in milliseconds, including the running part
	 */
	public long getPlayTime() {
		// Example: 2000 ms stored, started at 10000, now 10500 gives 2500.
		return mStartTime < 0 ? mPlayTime : mPlayTime + SystemClock.elapsedRealtime() - mStartTime;
	}

	public void start() {
		// Starting a running clock again keeps its first start time.
		if (mStartTime < 0) {
			mStartTime = SystemClock.elapsedRealtime();
		}
	}

	public void stop() {
		mPlayTime = getPlayTime();
		mStartTime = -1;
	}

	/**
	 * Writes the play time to the stream and closes it.
	 */
	public void storeState(OutputStream stream) throws IOException {
		try (DataOutputStream out = new DataOutputStream(stream)) {
			out.writeLong(getPlayTime());
		}
	}

	/**
	 * Reads back the play time and closes the stream.
	 *
	 * @return false, with the game unchanged, when the stream holds no whole state
	 */
	public boolean restoreState(InputStream stream) {
		try (DataInputStream in = new DataInputStream(stream)) {
			// Assigned only after all 8 bytes are read, so a short stream leaves the play time as
			// it was.
			mPlayTime = in.readLong();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
