/*
 * Contract with three no-argument calls: configure an auth page, release and resume.
 */
package tv.fenmevik.kanchangzhou.utils;

public interface AuthPageConfig {
    void configAuthPage();

    void release();

    void onResume();
}
