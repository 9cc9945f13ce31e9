/*
 * Connects an EmptyListView to the views in its inflated layout for Butter Knife. The constructor
 * fills the three view fields by id and routes debounced button clicks to onViewClicked. unbind
 * clears those fields and the click listener, and throws if it is called a second time.
 */
package tv.fenmevik.kanchangzhou.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class EmptyListView_ViewBinding<T extends EmptyListView> implements Unbinder {
    protected T target;

    private View emptyButtonView;

    @UiThread
    public EmptyListView_ViewBinding(final T target, View source) {
        this.target = target;

        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        View view;
        // The button is looked up once, cast into the field, and also kept in emptyButtonView so
        // that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.empty_button, "field 'mEmptyButton' and method 'onViewClicked'");
        target.mEmptyButton = Utils.castView(view, R.id.empty_button, "field 'mEmptyButton'", TextView.class);
        emptyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so this check makes a repeated unbind fail
        // at once instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEmptyImage = null;
        target.mEmptyText = null;
        target.mEmptyButton = null;

        emptyButtonView.setOnClickListener(null);
        emptyButtonView = null;

        this.target = null;
    }
}
