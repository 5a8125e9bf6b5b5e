/*
 * Completion callback that releases a MediaPlayer as soon as playback finishes, so each player is
 * used for one play-through.
 */
package nin.common;

import android.media.MediaPlayer;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
         
        final MyToast toast;

	MediaCompletionListener(MyToast toast) {
		this.toast = toast;
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	  @Override
	  public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.release();
	}
}
