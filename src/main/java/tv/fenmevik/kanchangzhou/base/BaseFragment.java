/*
 * Support-library Fragment subclass that adds no behavior or state.
 */
package tv.fenmevik.kanchangzhou.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
