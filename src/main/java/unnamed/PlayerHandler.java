package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;

/**
 * Message 0: the header and first data have arrived, so the player starts on the main thread.
 */
public final class PlayerHandler extends Handler {
	private final P2fPlayer player;

	public PlayerHandler(P2fPlayer player) {
		this.player = player;
	}

	@Override
	public final void handleMessage(Message message) {
		// Any other what is ignored; the player is started on this handler's thread.
		if (message.what == 0) {
			P2fPlayer.start(player);
		}
	}
}
