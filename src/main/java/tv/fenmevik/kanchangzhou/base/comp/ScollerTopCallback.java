/*
 * Lets a screen replace the bar tap's default scroll-to-top behavior.
 */
package tv.fenmevik.kanchangzhou.base.comp;

public interface ScollerTopCallback {
	void scollToTop();
}
