/*
 * Callbacks from FloatingMagnetView: a tap, removal, and taps on its shrink, icon, stop and next
 * children; each call receives the view.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

public interface MagnetViewListener {
	/**
	 *悬浮窗点击的事件
	* */
    void onClick(FloatingMagnetView magnetView);

    void onRemove(FloatingMagnetView magnetView);

	void onClickMenuShrink(FloatingMagnetView magnetView);

	void onClickIcon(FloatingMagnetView magnetView);

	void onClickStop(FloatingMagnetView magnetView);

	void onClickNext(FloatingMagnetView magnetView);
}
