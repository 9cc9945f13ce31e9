/*
 * Shows one JSON item as a list row: the constructor inflates the layout, and bindView copies the
 * item's "simple_des" and "name" strings into the two bound text views.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;

import tv.fenmevik.kanchangzhou.R;

@SuppressWarnings("all")
public class SpecialDataView extends DataView<JSONObject> {

  @BindView(R.id.content)
  TextView contentV;
  @BindView(R.id.name)
  TextView nameV;

  public SpecialDataView(Context context) {
    super(context);
    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.special_item_dataview, null);
    setView(viewGroup);
  }

  @Override
  public void bindView(JSONObject item) {
    // Unlike the other rows, this reads straight from the JSONObject, so item must not be null; a
    // missing key gives null text.
    contentV.setText(item.getString("simple_des"));
    nameV.setText(item.getString("name"));
  }

}
