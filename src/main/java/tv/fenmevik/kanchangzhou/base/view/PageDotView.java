/*
 * Draws a page indicator as a centred row of dot images. bindCount rebuilds one dot per page.
 * setCurrent gives one dot the "on" drawable and an 8 dp width, and gives every other dot the
 * "off" drawable. bindGallery and bindPgeView hook a Gallery or ViewPager so selection changes
 * call setCurrent. They also forward the events to the optional listener from
 * setOnPageChangeListener. Dot size and drawables are only read when dots are rebuilt or
 * highlighted.
 */
package tv.fenmevik.kanchangzhou.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

/**
 * 页面指示器的view
 *
 */
public class PageDotView extends LinearLayout {


	/**
	 * Drawable resources for the selected and unselected dots.
	 */
	int checkon=R.drawable.dot_page_light_f;
	int checkun=R.drawable.dot_page_light_n;
	/**
	 * Dot height and unselected width, in dp.
	 */
	int dotSize=4;
	ViewPager.OnPageChangeListener listener;
	List<ImageView> dots;
	public PageDotView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		dots = new ArrayList<ImageView>();
	}

	public PageDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		dots = new ArrayList<ImageView>();
	}
	
	public void bindGallery(Gallery gallery,int count){
		
		bindCount(count);
		// Overrides the index-0 highlight from bindCount with the middle dot, e.g. count 5
		// highlights index 2.
		setCurrent(count/2);
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int location, long id) {
				setCurrent(location );
				if(listener!=null) {
					// The raw gallery position is forwarded unchanged.
					listener.onPageSelected(location);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	public void setDotSize(int size){
		dotSize = size;
	}
	
	public void bindCount(int count){
		dots.clear();
		removeAllViews();
		for(int i = 0;i<count;i++){
			ImageView dot = new ImageView(getContext());
			// Each dot is a dotSize×dotSize dp square with 3 dp margins on each side.
			LayoutParams params = new LayoutParams(IUtil.dip2px(getContext(), dotSize), IUtil.dip2px(getContext(), dotSize));
			dot.setScaleType(ImageView.ScaleType.CENTER);
			params.leftMargin=IUtil.dip2px(getContext(), 3);
			params.rightMargin=IUtil.dip2px(getContext(), 3);
			dots.add(dot);
			addView(dot,params);
		}
		// On every rebuild the listener is told page 0, before the first dot is highlighted.
		if(listener!=null) {
			listener.onPageSelected(0);
		}
		setCurrent(0);
		// With zero or one dot the indicator is hidden.
		if(count<2) setVisibility(GONE);
		else setVisibility(VISIBLE);
	}

	public void bindPgeView(ViewPager viewpage,final int count){
		bindCount(count);
		setCurrent(0);
		viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int location) {
				// The modulo maps positions past count back onto a dot, e.g. count 3 and location
				// 7 gives dot 1. The listener still receives the raw location.
				setCurrent(location%count);
				if(listener!=null) {
					listener.onPageSelected(location);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				if(listener!=null) listener.onPageScrolled(position,positionOffset,positionOffsetPixels);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				if(listener!=null) listener.onPageScrollStateChanged(state);
			}
		});
	}

	public void setCheckBg(int on,int un){
		checkon=on;
		checkun=un;
		// invalidate alone does not swap drawables; the new ones appear on the next setCurrent
		// call.
		invalidate();
	}

	public void setCurrent(int current){
		// An index at or past the dot count leaves every dot unchanged.
		if(dots.size()>current){
			for (int i = 0; i < dots.size(); i++) {
				ImageView dot = dots.get(i);
				ViewGroup.LayoutParams lp = dot.getLayoutParams();
				lp.height= IUtil.dip2px(getContext(),dotSize);
				if(i==current) {
					// The selected dot is widened to 8 dp while keeping dotSize height.
					lp.width= IUtil.dip2px(getContext(), 8);
					dot.setImageResource(checkon);
				}
				else {
					lp.width= IUtil.dip2px(getContext(),dotSize);
					dot.setImageResource(checkun);
				}
				dot.setLayoutParams(lp);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		this.listener = listener;
	}


}
