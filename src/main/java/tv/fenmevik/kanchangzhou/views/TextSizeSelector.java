/*
 * Draws a four-stop slider for choosing a text size level and reports the choice through Leve.
 * onSizeChanged spaces four tick marks evenly along a horizontal track and puts the thumb on the
 * stop that matches the saved htmlContentSize preference. onDraw paints the ticks, the labels with
 * the current stop highlighted, and the thumb bitmap centered on currentPoint. Dragging near the
 * thumb moves it freely. Lifting the finger snaps it to a stop with a 250 ms animation and calls
 * Leve with that stop's key. The points stay null until onSizeChanged runs, so layout must happen
 * before drawing or touch handling.
 */
package tv.fenmevik.kanchangzhou.views;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class TextSizeSelector extends View {

    /**
     * linePaint draws the ticks and the track, paint1 the unselected labels and paint2 the
     * selected label. paint5 keeps its defaults and draws the thumb bitmap.
     */
    private Paint linePaint, paint1, paint2, paint5;
    private int width;
    /**
     * Each pointN_1 is the top of tick N and each pointN_2 is its bottom, which lies on the track.
     * point5_1 and point5_2 are the two ends of the track. All of them are rebuilt in
     * onSizeChanged.
     */
    private Point point1_1;
    private Point point1_2;
    private Point point2_1;
    private Point point2_2;
    private Point point3_1;
    private Point point3_2;
    private Point point4_1;
    private Point point4_2;
    private Point point5_1;
    private Point point5_2;
    /**
     * The thumb center. Touch changes only its x; y stays on the track line.
     */
    private Point currentPoint;
    private Context context;

    // 设置左右上下边界
    private int margingright;
    /**
     * margingLeft is subtracted on both sides when the track width is computed, and margingright
     * adds a further inset on the right.
     */
    private int margingLeft;
    private int marginTop;
    private int lineWidth;
    private int textWidth;
    private int marginText;
    private int circleRadius;
    private int lineHeight;
    private TextSizeSelector.Leve leve;
    private ValueAnimator valueAnimator;

    private Bitmap mDefResbitmap;

    private int lastTextSize;
    private int textSize = 12;

    public TextSizeSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // All sizes are converted from dp to whole pixels once, here; for example, 24 dp at
        // density 3 gives 72 px.
        margingLeft =  dp2px(context,24);
        margingright =  dp2px(context,0);
        marginTop  =  dp2px(context,60);//距离上边距
        lineWidth =  dp2px(context,3);
        textWidth =  dp2px(context,1);
        lineHeight =  dp2px(context,10);//标记线的长度
        marginText =  dp2px(context,12);//标记线距离文字的间距
        circleRadius =  dp2px(context,12);

        linePaint = new Paint();
        paint1 = new Paint();
        paint2 = new Paint();
        paint5 = new Paint();

        Color.parseColor("#222222");
        // Text sizes scale by the density rounded to an integer. At density 2.75 a 12-unit label
        // becomes 12 * 3 = 36 px, not 33.
        setMyPaint(linePaint, 16*getScreenDensity(), Color.parseColor("#DEDEDE"));
        // setMyPaint has already set the stroke to textWidth; this line overrides it for linePaint
        // only, so the ticks and track are thicker.
        linePaint.setStrokeWidth(lineWidth);
        setMyPaint(paint1, 12*getScreenDensity(), Color.parseColor("#222222"));
        setMyPaint(paint2, 12*getScreenDensity(), Color.parseColor("#FF5500"));

        mDefResbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_seek_orange);
    }

    public TextSizeSelector(Context context) {
        this(context, null);
    }

    public void setMyPaint(Paint paint, int textSize, int color) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);// 设置画笔抗锯齿
        paint.setColor(color);// 设置画笔颜色
        paint.setStrokeWidth(textWidth);// 设置画笔宽度
        paint.setTextSize(textSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is the track length between the first and last stop. With w = 1080 px and a 72 px
        // left margin, width = 1080 - 144 - 0 = 936, which puts the stops at x = 72, 384, 696 and
        // 1008.
        this.width = w - margingLeft * 2 - margingright;
        this.point1_1 = new Point(margingLeft, marginTop);
        this.point1_2 = new Point(margingLeft, lineHeight + marginTop);
        this.point2_1 = new Point(margingLeft + width / 3, marginTop);
        this.point2_2 = new Point(margingLeft + width / 3, lineHeight + marginTop);
        this.point3_1 = new Point(margingLeft + width * 2 / 3, marginTop);
        this.point3_2 = new Point(margingLeft + width * 2 / 3, lineHeight + marginTop);
        this.point4_1 = new Point(width + margingLeft, marginTop);
        this.point4_2 = new Point(width + margingLeft, lineHeight + marginTop);
        // The track runs along the bottom y of the ticks, marginTop + lineHeight.
        this.point5_1 = new Point(margingLeft, lineHeight + marginTop);
        this.point5_2 = new Point(width + margingLeft, lineHeight + marginTop);


        // The thumb is recreated and placed from the preference on every size change, so a resize
        // puts it back on the saved stop.
        currentPoint = new Point();
        // The saved size picks the starting stop, defaulting to "normal" as CZUtil.getFontRoomSize
        // does. Any other value leaves the thumb at (0, 0).
        String htmlContentSize= (String) SharedPreferencesUtils.get(CzinfoApplication.mContext,"htmlContentSize", "normal");
        if (htmlContentSize.equals("small")) {
            this.currentPoint.x  = point1_2.x;
            this.currentPoint.y  = point1_2.y;
        } else if (htmlContentSize.equals("normal")) {
            this.currentPoint.x  = point2_2.x;
            this.currentPoint.y  = point2_2.y;
        } else if (htmlContentSize.equals("heavy")) {
            this.currentPoint.x  = point3_2.x;
            this.currentPoint.y  = point3_2.y;
        } else if (htmlContentSize.equals("super")) {
            this.currentPoint.x  = point4_2.x;
            this.currentPoint.y  = point4_2.y;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting each tick down by half its height centers it on the track line.
        int y = lineHeight / 2;

        canvas.drawLine(point1_1.x, point1_1.y + y, point1_2.x, point1_2.y + y, linePaint);
        canvas.drawLine(point2_1.x, point2_1.y + y, point2_2.x, point2_2.y + y, linePaint);
        canvas.drawLine(point3_1.x, point3_1.y + y, point3_2.x, point3_2.y + y, linePaint);
        canvas.drawLine(point4_1.x, point4_1.y + y, point4_2.x, point4_2.y + y, linePaint);
        canvas.drawLine(point5_1.x, point5_1.y, point5_2.x, point5_2.y, linePaint);

        // A label is highlighted only when the thumb x equals its stop exactly, so no label is
        // highlighted during a drag or an animation. The labels shift left by fixed pixel amounts,
        // twice as far for two-character labels.
        canvas.drawText("小", point1_1.x - 18, point1_1.y - marginText, currentPoint.x == point1_1.x ? paint2 : paint1);
        canvas.drawText("标准", point2_1.x - 36, point2_1.y - marginText, currentPoint.x == point2_1.x ? paint2 : paint1);
        canvas.drawText("大", point3_1.x - 18, point3_1.y - marginText, currentPoint.x == point3_1.x ? paint2 : paint1);
        canvas.drawText("超大", point4_1.x - 36, point4_1.y - marginText, currentPoint.x == point4_1.x ? paint2 : paint1);


        // The bitmap is offset by half its size so that its center sits on currentPoint.
        canvas.drawBitmap(mDefResbitmap, (currentPoint.x - mDefResbitmap.getWidth() / 2), (currentPoint.y - mDefResbitmap.getHeight() / 2), paint5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                int downX = (int) event.getX();
                int downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                int moveX = (int) event.getX();
                int eventX =(int)event.getX();
                //移动时只在滑块附近响应
                if (moveX >= margingLeft && moveX  <= width + margingLeft) {
                    // A move drags only when the finger is within circleRadius of the thumb, so
                    // touches elsewhere on the track do not pull it.
                    if (moveX >= currentPoint.x - circleRadius && moveX <= currentPoint.x + circleRadius) {
                        currentPoint.x = moveX;
                        postInvalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:                  //抬起
                int upX = (int) event.getX();
                int ueventX =(int)event.getX();
                //抬起的判断范围就可以精确点
                //判断是第几段
                valueAnimator = null;
                // This runs on every up, so a tap without a drag also selects a stop. Each stop
                // owns a zone reaching width/6 to either side, and the first zone starts just
                // above 0. With width = 936 (width/6 = 156) the zones are (0, 228), (228, 540),
                // (540, 852) and (852, 1164). An up at exactly 228, 540 or 852, at x <= 0, or at
                // 1164 or beyond matches no zone and leaves the thumb where it was dragged.
                if (upX > 0 && upX  < point1_2.x + width/6) {

                    //划过不同section执行不同动画
                    if ( leve != null) {
                        leve.textSizeLeve("small");
                    }

                    // The animation starts from the thumb's current x, so the snap begins where
                    // the drag ended.
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point1_2.x);
                }else if(upX  > point2_2.x - width/6 && upX  < point2_2.x + width/6){
                    //标准字体大小
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point2_2.x);
                    if ( leve != null) {
                        leve.textSizeLeve("normal");
                    }
                }else if(upX  > point3_2.x - width/6 && upX  < point3_2.x + width/6){
                    //划过不同section执行不同动画
                    if ( leve != null) {
                        leve.textSizeLeve("heavy");
                    }
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point3_2.x);
                }else if(upX  > point4_2.x - width/6 && upX  < point4_2.x + width/6){
                    //划过不同section执行不同动画
                    if ( leve != null) {
                        leve.textSizeLeve("super");
                    }
                    valueAnimator = ValueAnimator.ofInt(currentPoint.x, point4_2.x);
                }
                // When no zone matched, there is no callback and no animation.
                if (valueAnimator == null) {
                    break;
                }
                // Each frame writes only x. The last frame lands exactly on the stop, which turns
                // its label highlighted.
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int toX = (int) animation.getAnimatedValue();
                        currentPoint.x = toX;
                        postInvalidate();
                    }
                });
                valueAnimator.setDuration(250).start();
                break;
        }

        // Returning true for every event, including DOWN, keeps the later MOVE and UP events
        // coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = measureDimension(widthMeasureSpec);
        int h = measureDimension(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    /**
     * In EXACTLY mode the given size is used. Otherwise the result is 260 px, capped by the limit
     * under AT_MOST: AT_MOST 200 gives 200, and UNSPECIFIED gives 260.
     */
    private int measureDimension(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int resluts;
        int size = View.MeasureSpec.getSize(measureSpec);

        if (mode == View.MeasureSpec.EXACTLY) {  // match_parent
            resluts = size;
        } else {        // wrap_content
            resluts = 260;
            if (mode == View.MeasureSpec.AT_MOST) {
                resluts = Math.min(resluts, size);
            }
        }
        return resluts;
    }

    /**
     * 以下为帮助方法
     */

    public static int getScreenDensity() {
        // Rounds the display density to an integer, for example 2.75 to 3 and 1.5 to 2. It reaches
        // the window service through getApplication instead of a view context, so it can be called
        // statically.
        WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return Math.round(metrics.density);
    }

    @SuppressWarnings("unchecked")
    public static Application getApplication() {
        // Gets the current Application by calling ActivityThread.currentApplication through
        // reflection. Any exception makes the method return null.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentApplication");
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @param context The context.
     * @param dpVal   The value.
     * @return int
     */
    public static int dp2px(Context context, float dpVal) {
        // The result is truncated to an int; for example, 12 dp at density 2.75 gives 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 点击事件的回调
     */
    public interface Leve {
        /**
         * Receives "small", "normal", "heavy" or "super", the same keys that onSizeChanged reads
         * from htmlContentSize. This view never writes that preference itself.
         */
        void textSizeLeve(String _size);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnTextSizeLeveClickListener(TextSizeSelector.Leve leve) {
        this.leve = leve;
    }


}
