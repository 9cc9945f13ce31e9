/*
 * Displays a single item as a row: the constructor inflates the layout once, and bindView fills
 * the image, title and an author-and-date line from the item's JSON.
 */
package tv.fenmevik.kanchangzhou.czinfo.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class FollowDetailsItemView extends DataView<JSONObject> {

    @BindView(R.id.img)
    FrescoImageView img;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;


    public FollowDetailsItemView(Context context) {
        super(context);

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_follow_details_view, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {

        // A null item leaves the row showing whatever it last displayed.
        if (jsonObject == null) {
            return;
        }

        JSONArray thumbnails = jsonObject.getJSONArray("thumbnails");

        // Only the first thumbnail is used. With none, the placeholder replaces what a recycled
        // row showed before.
        if (thumbnails != null && thumbnails.size() > 0) {
            JSONObject thumbnailsJo = thumbnails.getJSONObject(0);
            img.loadView(thumbnailsJo.getString("src"), R.color.image_def, false);
        } else {
            img.loadView("", R.color.image_def, false);
        }

        title.setText(jsonObject.getString("title"));
        // Author and publish time joined by a single space; a missing value appears as the text
        // null.
        content.setText(jsonObject.getString("author") + " " + jsonObject.getString("published_at"));
    }
}
