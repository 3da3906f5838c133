package framework.net;

import game.action.ScratchCard;

/**
 * The guest game server, played on the phone itself: each request is
 * answered after delay ms, on its own thread, by ScratchCard.buildReply.
 */
public final class Network implements Runnable {
	public static boolean sessionActive;
	public static int delay;
	public static Network connection = new Network(0);

	private final int wait;

	private Network(int wait) {
		this.wait = wait;
	}

	public void request(String url, ScratchCard card) {
		new Thread(new Network(delay)).start();
	}

	public void run() {
		try {
			Thread.sleep(wait);
		} catch (InterruptedException ex) {
		}
		ScratchCard.handleResponse(ScratchCard.buildReply());
	}
}
