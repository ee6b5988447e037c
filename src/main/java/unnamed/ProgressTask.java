package unnamed;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

import java.util.TimerTask;

/**
 * Runs every 300 ms in frame mode: while the player is ready, the frame view moves its prefetch
 * cursor on.
 */
public final class ProgressTask extends TimerTask {
	private final P2fPlayer player;

	public ProgressTask(P2fPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		PageFlipView view = P2fPlayer.getFrameView(player);
		// Ticks before the frame view exists or the player is ready do nothing; render mode 1 is
		// frame mode.
		if (view != null && P2fPlayer.isPlayerReady(player) && P2fPlayer.getRenderMode(player) == 1) {
			view.checkNextPage();
		}
	}
}
