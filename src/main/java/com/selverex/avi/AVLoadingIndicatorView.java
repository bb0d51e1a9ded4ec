/*
 * A loading indicator view that reads two XML attributes in its constructor: the indicator index
 * and the color. It builds a fill Paint in that color, creates the matching Indicator subclass and
 * hands it this view through initialize. Drawing is delegated, with onDraw passing the canvas and
 * the shared paint to the indicator. The started flag ties the lifecycle together: the first
 * layout starts the animation, a detach cancels it, and a later attach restarts it. Visibility
 * changes switch the indicator between END and START. Without size constraints the view measures
 * 45dp on each side.
 */
package com.selverex.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverex.R;

import app.res.ResourceIds;

import indicators.Indicator;
import indicators.IndicatorStyle00;
import indicators.IndicatorStyle01;
import indicators.IndicatorStyle02;
import indicators.IndicatorStyle03;
import indicators.IndicatorStyle04;
import indicators.IndicatorStyle05;
import indicators.IndicatorStyle06;
import indicators.IndicatorStyle07;
import indicators.IndicatorStyle08;
import indicators.IndicatorStyle09;
import indicators.IndicatorStyle10;
import indicators.IndicatorStyle11;
import indicators.IndicatorStyle12;
import indicators.IndicatorStyle13;
import indicators.IndicatorStyle14;
import indicators.IndicatorStyle15;
import indicators.IndicatorStyle16;
import indicators.IndicatorStyle17;
import indicators.IndicatorStyle18;
import indicators.IndicatorStyle19;
import indicators.IndicatorStyle20;
import indicators.IndicatorStyle21;
import indicators.IndicatorStyle22;
import indicators.IndicatorStyle23;
import indicators.IndicatorStyle24;
import indicators.IndicatorStyle25;
import indicators.IndicatorStyle26;
import indicators.IndicatorStyle27;

/**
 * View that draws one of 28 indicator styles, chosen by an XML attribute. The animation starts on
 * the first layout and again whenever the view rejoins a window.
 */
public class AVLoadingIndicatorView extends View{
  /**
   * initAttributes runs here, so the paint and the animator exist before any measure, layout or
   * draw call reaches this view.
   */
  public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }

    /**
     * Read from XML in initAttributes, defaulting to opaque white.
     */
    public int indicatorColor;
    /**
     * An XML index from 0 to 27 selecting the indicator class, defaulting to 0.
     */
    public int animationType;
    /**
     * Assigned once in initAnimator. Every draw and status change goes through this object.
     */
    public Indicator animator;
    public Paint paint;
    /**
     * Stays false until the first onLayout, and is never reset afterwards.
     */
    public boolean started;

  public void start() {
     animator.start();
  }

  /**
   * init animator
   */
  public final void initAnimator() {
      // A value outside 0–27 matches no case and leaves animator null. The initialize call below
      // then throws a NullPointerException.
      switch (animationType) {
          case 0:
              animator = new IndicatorStyle00();
              break;
          case 1:
              animator = new IndicatorStyle01();
              break;
          case 2:
              animator = new IndicatorStyle02();
              break;
          case 3:
              animator = new IndicatorStyle03();
              break;
          case 4:
              animator = new IndicatorStyle04();
              break;
          case 5:
              animator = new IndicatorStyle05();
              break;
          case 6:
              animator = new IndicatorStyle06();
              break;
          case 7:
              animator = new IndicatorStyle07();
              break;
          case 8:
              animator = new IndicatorStyle08();
              break;
          case 9:
              animator = new IndicatorStyle09();
              break;
          case 10:
              animator = new IndicatorStyle10();
              break;
          case 11:
              animator = new IndicatorStyle11();
              break;
          case 12:
              animator = new IndicatorStyle12();
              break;
          case 13:
              animator = new IndicatorStyle13();
              break;
          case 14:
              animator = new IndicatorStyle14();
              break;
          case 15:
              animator = new IndicatorStyle15();
              break;
          case 16:
              animator = new IndicatorStyle16();
              break;
          case 17:
              animator = new IndicatorStyle17();
              break;
          case 18:
              animator = new IndicatorStyle18();
              break;
          case 19:
              animator = new IndicatorStyle19();
              break;
          case 20:
              animator = new IndicatorStyle20();
              break;
          case 21:
              animator = new IndicatorStyle21();
              break;
          case 22:
              animator = new IndicatorStyle22();
              break;
          case 23:
              animator = new IndicatorStyle23();
              break;
          case 24:
              animator = new IndicatorStyle24();
              break;
          case 25:
              animator = new IndicatorStyle25();
              break;
          case 26:
              animator=new IndicatorStyle26();
              break;
          case 27:
              animator = new IndicatorStyle27();
              break;
      }
    // Gives the indicator a reference to this view.
    animator.initialize(this);
  }

  /**
   * dp to px
   */
  public final int dpToPx(int dp) {
    float density = getContext().getResources().getDisplayMetrics().density;
    // The cast truncates. For example, density 2.75 and 45dp give 123.75, stored as 123 px.
    return (int) (density * dp);
  }

  public void drawIndicator(Canvas canvas) {
     animator.draw(canvas, paint);
  }

  public final void initAttributes(AttributeSet attrs, int defStyle) {
    // ResourceIds.loadingIndicatorAttrs is R.styleable.AVLoadingIndicatorView, whose indexes these are.
    TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.loadingIndicatorAttrs);
    // animationType must be read before initAnimator runs at the end of this method, because it
    // picks the indicator class.
    animationType = a.getInt(R.styleable.AVLoadingIndicatorView_indicator, 0x00);
    indicatorColor = a.getColor(R.styleable.AVLoadingIndicatorView_indicator_color, 0xFFffffff);
    // The TypedArray is released once both values are read. It must not be used after this call.
    a.recycle();
    // One paint is created per view and reused on every draw.
    paint = new Paint();
    paint.setColor(indicatorColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    initAnimator();
  }

  public final int measureDimension(int defaultSize, int measureSpec) {
    // EXACTLY takes the spec size, AT_MOST takes the smaller of the default and the limit, and
    // UNSPECIFIED keeps the default. For example, a default of 123 with AT_MOST 100 gives 100.
    int result = defaultSize;
    int specSize = MeasureSpec.getSize(measureSpec);
    int specMode = MeasureSpec.getMode(measureSpec);

    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else if (specMode == MeasureSpec.AT_MOST) {
      result = Math.min(result, specSize);
    }
    return result;
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // 45dp is the default for both width and height, adjusted separately by each measure spec.
    int width = measureDimension(dpToPx(45), widthMeasureSpec);
    int height = measureDimension(dpToPx(45), heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Restarts the animation that leaving the window cancelled; the first start waits for layout.
    if (started) start();
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Cancels the animation while the view is off screen. onAttachedToWindow starts it again if it
    // had already started.
    animator.setStatus(Indicator.Status.CANCEL);
  }

  @Override public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      drawIndicator(canvas);
  }

  @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The flag makes start() run only on the first layout of this instance. Later layouts do not
    // call it again; a view that rejoins a window is restarted on attach.
    if (!started){
      started= true;
      start();
    }
  }

  @Override public void setVisibility(int v) {
    // The status changes only when the visibility actually changes. GONE and INVISIBLE end the
    // animation, and VISIBLE starts it.
    if (getVisibility() != v) {
      super.setVisibility(v);
      if (v == GONE || v == INVISIBLE) {
        animator.setStatus(Indicator.Status.END);
      } else {
        animator.setStatus(Indicator.Status.START);
      }
    }
  }
}
