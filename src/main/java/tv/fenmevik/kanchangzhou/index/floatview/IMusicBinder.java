/*
 * Playback controls that notification buttons call on the player: play, pause, stop.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

public interface IMusicBinder {

	void playMusic();

	void pauseMusic();

	void stop();
}
