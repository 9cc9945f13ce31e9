/*
 * Butter Knife binding for ChangeFontPop. It looks up the required text size selector and attaches
 * a debounced click listener to cancel, which routes to onViewClicked. unbind undoes both. The
 * super call lets the base binding handle BasePopWindow's own views.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow_ViewBinding;
import tv.fenmevik.kanchangzhou.views.TextSizeSelector;

public class ChangeFontPop_ViewBinding<T extends ChangeFontPop> extends BasePopWindow_ViewBinding<T> {
    /**
     * Holds the cancel view so unbind can detach its listener.
     */
    private View view2131230838;

    @UiThread
    public ChangeFontPop_ViewBinding(final T target, View source) {
        super(target, source);

        // A required lookup fails with an error naming this field if the view is missing or of
        // another type.
        target.textselector = Utils.findRequiredViewAsType(source, R.id.textselector, "field 'textselector'", TextSizeSelector.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
        view2131230838 = view;
        // The debouncing listener ignores rapid repeat taps, so onViewClicked is not run several
        // times for one burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind(), so the local stays usable whatever the base
        // does to the field.
        T target = this.target;

        super.unbind();

        target.textselector = null;

        view2131230838.setOnClickListener(null);
        view2131230838 = null;


    }
}
