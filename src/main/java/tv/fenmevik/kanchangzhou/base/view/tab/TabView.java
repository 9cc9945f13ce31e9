/*
 * Wraps one inflated tab item view: it binds the icon and text, keeps a normal and a focused icon
 * resource, and passes its own clicks to one OnTabClickListener, which TabGroup sets to itself.
 * setChecked swaps the icon and text color between the two states. The tab's fragment is created
 * by reflection from the stored class on the first getFragment call and then cached, with any
 * setExtraInfor values added as string arguments.
 */
package tv.fenmevik.kanchangzhou.base.view.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import tv.fenmevik.kanchangzhou.R;

public class TabView implements View.OnClickListener {
    OnTabClickListener onTabClickListener;

    @BindView(R.id.icon)
    ImageView iconV;
    @BindView(R.id.text)
    TextView textV;
    /**需要登录后才可访问*/
    public boolean needLogin = false;
    Fragment tabFragment;
    /**
     * Entries reach the fragment only if they are set before the first getFragment call, since the
     * arguments are built once.
     */
    private HashMap<String, String> extraMap = new HashMap<>();
    View view;
    ViewGroup frameLayout;
    int icon_n;
    int icon_f;

    public int position;
    int link;
    @Nullable int grey_light;

    Class<? extends Fragment> clazz;

    TabView(View view, Class<? extends Fragment> clazz, int position){
        this.view = view;
        this.clazz = clazz;
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
        this.position = position;

        // link colors the text of a checked tab; grey_light is the starting color and the
        // unchecked color.
        this.link = Color.parseColor("#DC5D54");
        this.grey_light = Color.parseColor("#7C7C7C");

        textV.setTextColor(grey_light);
        iconV.setVisibility(View.VISIBLE);
        textV.setVisibility(View.VISIBLE);


    }

    public void setExtraInfor(String key,String value){
        extraMap.put(key,value);
    }

    public void setIconAndText(int icon_n,int icon_f,String text){
        this.icon_n = icon_n;
        this.icon_f = icon_f;
        iconV.setImageResource(icon_n);
        textV.setText(text);
    }

    /**
     * The class needs an accessible no-argument constructor; if newInstance fails, the exception
     * is ignored and null is returned.
     */
    public Fragment getFragment(int position){
        if(tabFragment == null) {
            try {
                tabFragment = this.clazz.newInstance();

                // Keeps any existing arguments and adds the values stored by setExtraInfor.
                Bundle bundle = tabFragment.getArguments();
                if (bundle == null)
                    bundle = new Bundle();
                for (String key : extraMap.keySet()) {
                    bundle.putString(key, extraMap.get(key));
                }
                tabFragment.setArguments(bundle);
            } catch (Exception ignored) {
            }
        }
        return tabFragment;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onTabClickListener != null){
            onTabClickListener.onTabClick(this);
        }
    }

    public interface OnTabClickListener{
        void onTabClick(TabView tabView);
    }


    /**
     * true shows icon_f with link text, and false shows icon_n with grey_light text.
     * setIconAndText must run first so both icon resources are set.
     */
    public void setChecked(boolean check){
        if(check){
            iconV.setImageResource(icon_f);
            textV.setTextColor(link);
        }else{
            iconV.setImageResource(icon_n);
            textV.setTextColor(grey_light);
        }

    }

}
