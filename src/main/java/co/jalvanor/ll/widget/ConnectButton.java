/*
 * Draws a circular connect button from two concentric rings and a centered label, with colors and
 * text set by a numeric state. init builds the frames, rings and label in code and applies state
 * 0; onMeasure resizes both rings once from the measured height. setState changes label and colors
 * and, for state 2, swaps the ring backgrounds for arc shapes driven by looping shrink and grow
 * animations while both frames spin. The animating flag is shared by setState, onMeasure and the
 * animation listeners, and stops the drawables from being rebuilt during the loop. Touch down and
 * up play hover animations on the outer ring.
 */
package co.jalvanor.ll.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.softevolution.vpning.R;

import org.app.ui.font.DefaultFont;

import uk.co.chrisjenx.calligraphy.IAI;
import uk.co.chrisjenx.calligraphy.Pkg;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

@SuppressWarnings("deprecation")
public class ConnectButton extends RelativeLayout implements View.OnTouchListener {

    /**
     * The dp defaults for both frames are used only until the first onMeasure replaces them.
     */
    private static int innerFrameSizeDp = 41;

    View outerRing;

    View innerRing;

    private int gap;
    private int margin;
    private int textSize = 18;

    private RingShape innerRingShape;
    private TextView label;

    private StateListDrawable outerRingBackground;
    private RingShape outerRingShape;

    private int outerStrokeWidth = 1;
    private int strokeWidth = 1;
    private StateListDrawable innerRingBackground;

    /**
     * True only while in state 2. The arc loops continue only while it is true, and onMeasure
     * skips rebuilding the ring drawables.
     */
    boolean animating = false;
    /**
     * Starting at -1 makes the setState(0) in init differ from the current state, so the full
     * update runs.
     */
    private int state = -1;
    private int innerFrameSize;
    private int outerFrameSize;
    private static int outerFrameSizeDp = 44;
    /**
     * Frame sizes are taken from the first measure pass only, so later measures keep them.
     */
    private boolean sizesMeasured = false;
    private int alphaColor;

    private int color;

    private LayoutParams innerParams;
    private LayoutParams outerParams;
    private FrameLayout innerFrame;
    private FrameLayout outerFrame;
    /**
     * Holds the 20 second re-enable timer that setState posts for state 1 and removes on every
     * state change.
     */
    private Handler handler = new Handler();

    public ConnectButton(Context context) {
        super(context);
        init();
    }

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("ResourceType")
	private void init() {
        Context context = getContext();
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Margin 20 dp, gap 10 dp and stroke 1.2 dp are converted to pixels and truncated. At
        // density 2.0 this gives margin 40, gap 20 and stroke (int) 2.4 = 2.
        this.margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        this.gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, metrics);
        outerStrokeWidth = this.strokeWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.2f, metrics);

        this.color = this.getResources().getColor(R.color.disconnected);
        this.alphaColor = this.getResources().getColor(R.color.disconnected_alpha);

        this.innerRing = new View(context);
        this.outerRing = new View(context);

        this.innerFrame = new FrameLayout(context);
        this.outerFrame = new FrameLayout(context);

        // Both frame sizes are replaced from the measured height in onMeasure.
        this.innerFrameSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, innerFrameSizeDp, metrics);
        // Each frame holds its own LayoutParams object, so onMeasure can resize a frame by
        // changing the object's fields.
        this.innerParams = new LayoutParams(this.innerFrameSize, this.innerFrameSize);
        this.innerParams.addRule(CENTER_IN_PARENT);
        this.innerFrame.setLayoutParams(this.innerParams);

        this.outerFrameSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, outerFrameSizeDp, metrics);
        this.outerParams = new LayoutParams(this.outerFrameSize, this.outerFrameSize);
        this.outerParams.addRule(CENTER_IN_PARENT);
        this.outerFrame.setLayoutParams(this.outerParams);

        this.outerRing.setClickable(false);

        this.label = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.label.setLayoutParams(params);
        this.label.setTextColor(Color.WHITE);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        this.label.setGravity(Gravity.CENTER_HORIZONTAL);
        this.label.setTypeface(TypefaceUtils.load(this.label.getContext().getAssets(), DefaultFont.getAssetPath(this.label.getContext())));

        // Clipping is off on this layout and both frames so children may draw outside their own
        // bounds.
        setClipChildren(false);
        innerFrame.setClipChildren(false);
        outerFrame.setClipChildren(false);

        this.outerFrame.addView(outerRing, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.innerFrame.addView(innerRing, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The add order sets the drawing order: outer frame first, inner frame over it, label on
        // top.
        addView(outerFrame);
        addView(innerFrame);

        addView(label);

        // The view listens to its own touches. onTouch returns false, so normal click handling
        // still runs.
        setOnTouchListener(this);

        // This first build uses the dp default sizes. The ring shapes are created afterwards
        // because updateDrawables does not use them.
        updateDrawables();

        this.innerRingShape = new RingShape(this.strokeWidth);
        this.outerRingShape = new RingShape(this.outerStrokeWidth);

        this.setState(0);

        this.requestLayout();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Rebuilds both ring backgrounds from the current color, alphaColor and frame sizes. Callers
     * run it after a size or state change. The inner ring fills with color when pressed, while the
     * outer ring looks the same pressed or not.
     */
    private void updateDrawables() {
        GradientDrawable unpressed = new GradientDrawable();
        unpressed.setColor(Color.TRANSPARENT);
        // A corner radius of half the frame size turns the rectangle into a circle.
        unpressed.setCornerRadius(this.innerFrameSize / 2.0f);
        unpressed.setStroke(this.strokeWidth, this.color);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(this.color);
        pressed.setCornerRadius(this.innerFrameSize / 2.0f);
        pressed.setStroke(this.strokeWidth, this.color);

        this.innerRingBackground = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and WILD_CARD matches any state, so
        // the pressed entry must be added first.
        this.innerRingBackground.addState(
                new int[]{android.R.attr.state_pressed}, pressed);
        this.innerRingBackground.addState(
                StateSet.WILD_CARD, unpressed);

        GradientDrawable unpressedRing = new GradientDrawable();
        unpressedRing.setColor(Color.TRANSPARENT);
        unpressedRing.setCornerRadius(this.outerFrameSize / 2.0f);
        unpressedRing
                .setStroke(this.outerStrokeWidth, this.alphaColor);

        GradientDrawable pressedRing = new GradientDrawable();
        pressedRing.setColor(Color.TRANSPARENT);
        pressedRing.setCornerRadius(this.outerFrameSize / 2.0f);
        pressedRing.setStroke(this.outerStrokeWidth, this.alphaColor);

        this.outerRingBackground = new StateListDrawable();
        this.outerRingBackground.addState(new int[]{android.R.attr.state_pressed},
                pressedRing);
        this.outerRingBackground.addState(StateSet.WILD_CARD,
                unpressedRing);

        setBackgroundCompat(this.innerRing, this.innerRingBackground);
        setBackgroundCompat(this.outerRing, this.outerRingBackground);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!this.sizesMeasured) {
            // With a measured height of 200 px, a margin of 40 and a gap of 20, the outer frame
            // becomes 120 px and the inner frame 100 px.
            this.outerFrameSize = this.getMeasuredHeight() - 2 * this.margin;
            this.outerParams.height = this.outerFrameSize;
            this.outerParams.width = this.outerFrameSize;

            this.innerFrameSize = this.getMeasuredHeight() - 2 * this.margin
                    - this.gap;
            this.innerParams.height = this.innerFrameSize;
            this.innerParams.width = this.innerFrameSize;

            this.sizesMeasured = true;
        }
        // During state 2 a rebuild would replace the arc ShapeDrawables with plain ring drawables.
        if (!this.animating) {
            this.updateDrawables();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only down and up are handled. Moves and cancels play no animation.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.connection_hover_down);
            outerRing.startAnimation(anim);
            break;
        case MotionEvent.ACTION_UP:
            final Context context = getContext();
            Pkg.ch(context);
            IAI.a(context);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.connection_hover_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
            outerRing.startAnimation(animation);
            break;
        }
        return false;
    }

    /**
     * Moves arcStart from 0 to 360 and arcEnd from 360 to 0 along a decelerating curve. At an
     * interpolated time of 0.25, arcStart is 90 and arcEnd is 270, so the two meet at 180 halfway.
     */
    static final class ShrinkArcAnimation extends Animation {

        RingShape ringShape;
        View view;
        float fromAngle;
        float toAngle;

        public ShrinkArcAnimation(RingShape ringShape, View view,
                                  long milliseconds) {
            this.ringShape = ringShape;
            this.view = view;
            this.fromAngle = 0;
            this.toAngle = 360;
            this.setDuration(milliseconds);
            this.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            this.ringShape.arcStart = this.fromAngle
                    + (this.toAngle - this.fromAngle) * interpolatedTime;
            this.ringShape.arcEnd = this.toAngle
                    - (this.toAngle - this.fromAngle) * interpolatedTime;
        }
    }

    /**
     * Moves only arcEnd, from 0 to 360, and leaves arcStart where the previous shrink left it. At
     * an interpolated time of 0.5, arcEnd is 180.
     */
    static final class GrowArcAnimation extends Animation {

        RingShape ringShape;
        View view;
        float fromAngle;
        float toAngle;

        public GrowArcAnimation(RingShape ringShape, View view,
                                long milliseconds) {
            this.ringShape = ringShape;
            this.view = view;
            this.fromAngle = 0;
            this.toAngle = 360;
            this.setDuration(milliseconds);
            this.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            this.ringShape.arcEnd = this.fromAngle
                    + (this.toAngle - this.fromAngle) * interpolatedTime;
        }

    }

    // states: 1 searching, 2 connecting, 3 connected, anything else disconnected
    public final void setState(int state) {

        // A call with the current state skips this block. For state 1 it still posts another timer
        // below.
        if (this.state != state) {
            // Only searching disables the button; every other state enables it.
            setEnabled(state != 1);
            // An earlier search's re-enable timer goes with the state it was set for.
            handler.removeCallbacksAndMessages(null);
            this.state = state;

            // Clearing all four views stops any spin or arc loop left from an earlier state 2.
            this.innerFrame.clearAnimation();
            this.outerRing.clearAnimation();
            this.outerFrame.clearAnimation();
            this.innerRing.clearAnimation();

            label.setText(R.string.btn_connecting);

            // Searching and connecting share the same colors and differ only in the label.
            if (state == 1) {
                label.setText(R.string.btn_searching);
                this.color = getResources().getColor(R.color.connecting);
                this.alphaColor = getResources().getColor(R.color.connecting_alpha);
            } else if (state == 2) {
                label.setText(R.string.btn_connecting);
                this.color = getResources().getColor(R.color.connecting);
                this.alphaColor = getResources().getColor(R.color.connecting_alpha);
            } else if (state == 3) {
                label.setText(R.string.btn_disconnect);
                this.color = getResources().getColor(R.color.connected);
                this.alphaColor = getResources().getColor(R.color.connected_alpha);
            } else {
                label.setText(R.string.btn_connect);
                this.color = getResources().getColor(R.color.disconnected);
                this.alphaColor = getResources().getColor(R.color.disconnected_alpha);
            }

            // The rings are rebuilt with the new colors. For state 2 their backgrounds are
            // replaced just below.
            this.updateDrawables();

            if (state == 2) {
                // Set before the animations start so the end listeners keep looping. Any other
                // state sets it false in the else branch, and the next end callback then stops the
                // loop.
                this.animating = true;

                this.innerRing.clearAnimation();
                this.outerRing.clearAnimation();

                ShapeDrawable innerArcDrawable = new ShapeDrawable(
                        this.innerRingShape);
                innerArcDrawable.getPaint().setColor(this.color);

                setBackgroundCompat(this.innerRing, innerArcDrawable);

                final ShrinkArcAnimation innerShrink = new ShrinkArcAnimation(
                        this.innerRingShape, this, 1000);

                final GrowArcAnimation innerGrow = new GrowArcAnimation(
                        this.innerRingShape, this, 1000);

                // The grow and shrink listeners start each other, so the inner ring alternates
                // shrink and grow, each 1000 ms, for as long as animating stays true.
                innerGrow
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (ConnectButton.this.animating) {
                                    innerRing.startAnimation(innerShrink);
                                }
                            }
                        });

                innerShrink
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (ConnectButton.this.animating) {
                                    innerRing.startAnimation(innerGrow);
                                }
                            }
                        });

                innerRing.startAnimation(innerShrink);

                // Spins about the frame's center at a constant speed, one turn per 2000 ms,
                // repeating until the next state change clears it.
                RotateAnimation innerFrameSpin = new RotateAnimation(
                        0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                innerFrameSpin.setInterpolator(new LinearInterpolator());
                innerFrameSpin.setDuration(2000);
                innerFrameSpin.setRepeatCount(Animation.INFINITE);

                this.innerFrame.startAnimation(innerFrameSpin);

                ShapeDrawable outerArcDrawable = new ShapeDrawable(
                        this.outerRingShape);
                // The outer ring uses the alpha color, and every duration is doubled: 2000 ms arc
                // phases and 4000 ms turns, so it moves at half the inner ring's speed.
                outerArcDrawable.getPaint().setColor(this.alphaColor);

                setBackgroundCompat(this.outerRing, outerArcDrawable);

                final ShrinkArcAnimation outerShrink = new ShrinkArcAnimation(
                        this.outerRingShape, this, 2000);

                final GrowArcAnimation outerGrow = new GrowArcAnimation(
                        this.outerRingShape, this, 2000);

                outerGrow
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (ConnectButton.this.animating) {
                                    outerRing.startAnimation(outerShrink);
                                }
                            }
                        });

                outerShrink
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (ConnectButton.this.animating) {
                                    outerRing.startAnimation(outerGrow);
                                }
                            }
                        });

                outerRing.startAnimation(outerShrink);

                RotateAnimation outerFrameSpin = new RotateAnimation(
                        0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                outerFrameSpin.setInterpolator(new LinearInterpolator());
                outerFrameSpin.setDuration(4000);
                outerFrameSpin.setRepeatCount(Animation.INFINITE);

                this.outerFrame.startAnimation(outerFrameSpin);

            } else {
                this.animating = false;
            }
        }

        // This runs on every call with state 1, not only on a change. After 20000 ms it re-enables
        // the button only if the state is still searching.
        if (state == 1) {

            // after 20 seconds enable the button again
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (ConnectButton.this.state == 1) {
                        ConnectButton.this.setEnabled(true);
                    }
                }
            }, 20000);
        }
    }
}
