/*
 * Wraps an activity's top navigation bar: init binds the views by id, and the setters then fill in
 * the title, the back button, up to three icon actions and a text action. Most setters return the
 * same instance, so calls can be chained after init. Tapping the back area finishes the activity.
 * Tapping the bar scrolls to the top, through a registered callback or else the activity's list
 * view.
 */
package tv.fenmevik.kanchangzhou.base.comp;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class NavigatorBar {
	/**
	 * Owning activity, used to find the fallback list view and to finish on back.
	 */
	Activity activity;

	@Nullable
	@BindView(R.id.navi_bar)
	RelativeLayout naviBarV;

	@BindView(R.id.navi_back_text)
	TextView naviBackTextV;

	@BindView(R.id.navi_back)
	LinearLayout naviBackV;
	
	@BindView(R.id.navi_title)
	TextView naviTitleV;


	@BindView(R.id.navi_action)
	ImageView naviActionV;
	
	@Nullable
	@BindView(R.id.navi_action_second)
	ImageView naviActionSecondV;

	@Nullable
	@BindView(R.id.navi_action_third)
	ImageView naviActionThirdV;

	@Nullable
	@BindView(R.id.navi_action_text)
	TextView naviActionTextV;

	@Nullable
	@BindView(R.id.navi_title_more)
	ImageView naviTitleMoreV;

	@BindView(R.id.navigator_bar)
	View navigatorBar;

	@BindView(R.id.icon_navi_back)
	ImageView iconNaviBackV;

	@BindView(R.id.navi_line)
	View lineV;

	View blankForStatueV;

	public static NavigatorBar init(Activity activity) {
		NavigatorBar bar = new NavigatorBar();
		bar.activity = activity;
		// Without a navigator_bar view the bar is returned unbound, so every view field stays
		// null; setTitle and addView tolerate that, while the other setters expect a bound bar.
		if(activity.findViewById(R.id.navigator_bar)==null){
			// 不存在naviBar
			return bar;
		}

		// Fills the annotated fields from the activity's views through NavigatorBar_ViewBinding,
		// which also wires the back and bar click handlers.
		ButterKnife.bind(bar, activity);
		if(activity.findViewById(R.id.blank_for_statue)!=null) {
			bar.blankForStatueV = activity.findViewById(R.id.blank_for_statue);
		}

		IUtil.touchAlpha(bar.naviActionV);
		IUtil.touchAlpha(bar.naviBackV);
		IUtil.touchAlpha(bar.naviActionSecondV);
		IUtil.touchAlpha(bar.naviActionTextV);
		return bar;
	}

	/**
	 * When set, a bar tap calls this instead of scrolling the list view.
	 */
	ScollerTopCallback scollerTopCallback;

	@OnClick(R.id.navi_bar)
	public void naviBarClick(){
		// The callback takes precedence; otherwise the tap scrolls an activity view with the
		// listview id, and screens without one ignore the tap.
		if(scollerTopCallback!=null){
			scollerTopCallback.scollToTop();
		}else {
			ListView lv = (ListView) activity.findViewById(R.id.listview);
			if (lv != null) {
				lv.smoothScrollToPosition(0);
			}
		}
	}

	public void show() {
		naviBarV.setVisibility(View.VISIBLE);
	}

	public void hide(){
		naviBarV.setVisibility(View.GONE);
	}

	/**
	 * Colors navigator_bar, the outer view, not navi_bar, which show and hide toggle.
	 */
	public void setBackgroundColor(int color){
		navigatorBar.setBackgroundColor(color);
	}

	public String getTitle(){
		return naviTitleV.getText().toString();
	}

	public TextView getNaviBackTextView(){
		return naviBackTextV;
	}

	public NavigatorBar setTitle(CharSequence title) {
		if (naviTitleV != null) {
			naviTitleV.setText(title);
		}
		return this;
	}

	public NavigatorBar setTitleClick(View.OnClickListener clickListener){
		naviTitleMoreV.setVisibility(View.VISIBLE);
		naviTitleV.setOnClickListener(clickListener);
		return this;
	}

	public NavigatorBar setAction(int resId, View.OnClickListener clickListener) {
		naviActionV.setImageResource(resId);
		naviActionV.setOnClickListener(clickListener);
		naviActionV.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Keeps whatever image navi_action already has, changing only its listener and visibility.
	 */
	public NavigatorBar setAction(View.OnClickListener clickListener) {
		naviActionV.setOnClickListener(clickListener);
		naviActionV.setVisibility(View.VISIBLE);
		return this;
	}

	public NavigatorBar setSecondAction(int resId, View.OnClickListener clickListener) {
		naviActionSecondV.setImageResource(resId);
		naviActionSecondV.setOnClickListener(clickListener);
		naviActionSecondV.setVisibility(View.VISIBLE);
		return this;
	}


	public NavigatorBar setThirdAction(int resId, View.OnClickListener clickListener) {
		naviActionThirdV.setImageResource(resId);
		naviActionThirdV.setOnClickListener(clickListener);
		naviActionThirdV.setVisibility(View.VISIBLE);
		return this;
	}

	public NavigatorBar setActionText(String actionTextStr, View.OnClickListener clickListener) {
		naviActionTextV.setText(actionTextStr);
		naviActionTextV.setOnClickListener(clickListener);
		naviActionTextV.setVisibility(View.VISIBLE);
		return this;
	}

	public NavigatorBar setNaviBackTitle(String string) {
		naviBackTextV.setText(string);

		return this;
	}

	/**
	 * The cast requires navi_bar to sit inside a LinearLayout; the new height takes effect on the
	 * next layout pass.
	 */
	public NavigatorBar setNaviBarHeight(int px) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) naviBarV.getLayoutParams();
		linearParams.height = px;
		naviBarV.setLayoutParams(linearParams);
		return this;
	}

	/**
	 * Bound to taps on the back area by the view binding.
	 */
	@OnClick(R.id.navi_back)
	public void finish() {
		activity.finish();
	}

	public NavigatorBar setIconNaviBack(int res) {
		iconNaviBackV.setImageResource(res);

		return this;
	}

	public NavigatorBar setIconNaviBackVisible(int visivle) {
		iconNaviBackV.setVisibility(visivle);

		return this;
	}

	public void hideAction(){
		naviActionV.setVisibility(View.GONE);
	}

	public void showAction(){
		naviActionV.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the two-argument overload, changes only the text and leaves the listener and
	 * visibility as they were.
	 */
	public void setActionText(String name){
		naviActionTextV.setText(name);
	}

	/**
	 * 隐藏返回
	 */
	public void hideBack(){
		naviBackV.setVisibility(View.GONE);
	}

	public void hideLineV(){
		lineV.setVisibility(View.GONE);
	}

	public void setVisible(boolean b){
		naviBarV.setVisibility(b? View.VISIBLE: View.GONE);
	}

	public int getNavigatorVisible() {
		return naviBarV.getVisibility();
	}

	public void setNaviLineBackgroundColor(int color){
		lineV.setBackgroundColor(color);
	}
	/**
	 * Appends to navigator_bar when it is a ViewGroup; otherwise the view is dropped without
	 * notice.
	 */
	public void addView(View view){
		if(navigatorBar!=null && navigatorBar instanceof ViewGroup){
			((ViewGroup) navigatorBar).addView(view);
		}
	}
	public ImageView getNaviActionV(){
		return naviActionV;
	}
}
