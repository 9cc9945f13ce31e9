package tv.fenmevik.kanchangzhou.index.floatview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import tv.fenmevik.kanchangzhou.R;

/**
 * The audio ball: a collapsed button (menu_shrink) that opens into cover, play/pause, next and
 * close (menu_box).
 */
public class EnFloatingView extends FloatingMagnetView {

    public EnFloatingView(Context context, @DrawableRes int icon) {
        super(context, null);
        View.inflate(context, R.layout.en_floating_view, this);
        if (icon != 0) {
            ((ImageView) findViewById(R.id.image)).setImageResource(icon);
        }
    }
}
