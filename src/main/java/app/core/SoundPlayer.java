package app.core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds. While on, play() plays one of the loaded files.
 */
public final class SoundPlayer {
	private Player[] players = new Player[0];
	private boolean enabled;

	// turns the sound on: loads the files and loops the first
	public void start(String[] files) {
		enabled = true;
		players = new Player[files.length];
		for (int i = 0; i < files.length; ++i) {
			try {
				players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), "audio/x-wav");
				players[i].realize();
			} catch (Exception ex) {
				players[i] = null;
			}
		}
		play(0, -1);
	}

	public void stop() {
		enabled = false;
		for (int i = 0; i < players.length; ++i) {
			if (players[i] != null) {
				players[i].close();
			}
		}
		players = new Player[0];
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void play(int index, int loops) {
		if (!enabled || index >= players.length || players[index] == null) {
			return;
		}
		try {
			players[index].stop();
			players[index].setMediaTime(0);
			players[index].setLoopCount(loops);
			players[index].start();
		} catch (Exception ex) {
		}
	}
}
