/*
 * Draws five round dots at fixed angles around the view's center and plays a short burst animation
 * that combines them with a given ImageView. startAnimation builds one AnimatorSet in which the
 * image animators run first for `delay` ms. The dot animators then use start delays to follow in
 * order: radius growth and fade-in, then fade-out. Their update listeners write the shared radius
 * and alpha fields and call invalidate, and onDraw reads those fields only while running is true.
 * The end of the fade-out clears running and calls the caller's callback, and stopAnimation
 * cancels the set.
 */
package ayy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.download.StringFog;
import com.music.download.all.songs.free.download.mp3.app.descargar.musica.full.baixar.R;

/**
 * 星星点动画view
 */
public class RatingDotView extends FrameLayout {

    private int width;
    private int height;
    /**
     * Shared by every dot; its alpha is reset from the alpha field on each draw.
     */
    private Paint paint;
    //宽高中较大的一边
    private int size;
    //星星半径
    private int radius = 0;

    // 角度
    private int dotAngleDeg1 = 25;
    private int dotAngleDeg2 = 90;
    private int dotAngleDeg3 = 155;
    private int dotAngleDeg4 = 230;
    private int dotAngleDeg5 = 310;

    //绘制的角度
    private float dotAngle1;
    /**
     * Radians computed once in init from the degree fields; for example 90° becomes π/2 ≈ 1.5708,
     * which puts dot 2 straight below the center because canvas y grows downward.
     */
    private float dotAngle2;
    private float dotAngle3;
    private float dotAngle4;
    private float dotAngle5;

    //是否运行中
    private boolean running = false;
    //透明度
    private int alpha = 0;

    //放大和缩小的过程的时间
    private long duration = 150L;
    //在动画开始前和结束后的延迟时间
    private long delay = 100L;
    /**
     * Kept from the last startAnimation so stopAnimation can cancel it; set to null after a
     * cancel.
     */
    private AnimatorSet animatorSet;

    public RatingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A FrameLayout is a ViewGroup, which skips onDraw by default, so without this no dots
        // would appear.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        // A round cap on a 5dp stroke makes each drawPoint render as a filled circle of that
        // diameter.
        paint.setStrokeWidth(toPx(getContext(), 5f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor(StringFog.decrypt(new byte[]{},new byte[]{})));
        // Alpha starts at 0 so the dots stay invisible until the fade-in raises it.
        paint.setAlpha(alpha);
        dotAngle1 = (float) (dotAngleDeg1 * Math.PI / 180);
        dotAngle2 = (float) (dotAngleDeg2 * Math.PI / 180);
        dotAngle3 = (float) (dotAngleDeg3 * Math.PI / 180);
        dotAngle4 = (float) (dotAngleDeg4 * Math.PI / 180);
        dotAngle5 = (float) (dotAngleDeg5 * Math.PI / 180);
    }

    public static int toPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Drawing is gated by running, so nothing shows before the radius animator starts or after
        // the fade-out ends.
        if (running) {
            canvas.save();
            paint.setAlpha(alpha);
            // The origin moves to half of the larger side, so in a 100x60 view the center is
            // (50,50) and not the true middle.
            canvas.translate(size / 2, size / 2);
            // Each dot sits at polar (radius, angle), truncated to int; for example radius 34px at
            // 25° gives (30, 14).
            canvas.drawPoint((int) (radius * Math.cos(dotAngle1)), (int) (radius * Math.sin(dotAngle1)), paint);
            canvas.drawPoint((int) (radius * Math.cos(dotAngle2)), (int) (radius * Math.sin(dotAngle2)), paint);
            canvas.drawPoint((int) (radius * Math.cos(dotAngle3)), (int) (radius * Math.sin(dotAngle3)), paint);
            canvas.drawPoint((int) (radius * Math.cos(dotAngle4)), (int) (radius * Math.sin(dotAngle4)), paint);
            canvas.drawPoint((int) (radius * Math.cos(dotAngle5)), (int) (radius * Math.sin(dotAngle5)), paint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // onDraw reads this to place the center.
        size = Math.max(width, height);
        Log.v(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}) + width + StringFog.decrypt(new byte[]{},new byte[]{}) + height);
    }

    /**
     * Animates imageView through property animators while this view draws the dots, then runs
     * runnable when the fade-out ends; runnable may be null.
     */
    public void startAnimation(final ImageView imageView, final Runnable runnable) {
        // 图片动画
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(imageView, StringFog.decrypt(new byte[]{},new byte[]{}), 0.0f, 1.0f);
        appearAnimator.setDuration(delay);
        ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(imageView, StringFog.decrypt(new byte[]{},new byte[]{}), 1.3f, 1.0f);
        shrinkAnimator.setDuration(delay);
        // With no start delay, its start listener swaps the image to the rating star at the very
        // start of the set.
        ObjectAnimator starShrinkAnimator = ObjectAnimator.ofFloat(imageView, StringFog.decrypt(new byte[]{},new byte[]{}), 1.3f, 1.0f);
        starShrinkAnimator.setDuration(delay);
        starShrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_rating_star));
            }
        });

        // 5个点向外扩散，透明度先渐显后渐隐
        ValueAnimator radiusAnimator = ValueAnimator.ofInt(12, 17);
        // Values are in dp and are converted to px on every frame, so the radius grows from 12dp
        // to 17dp over 150ms.
        radiusAnimator.setDuration(duration);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = toPx(getContext(), (int) animation.getAnimatedValue());
                invalidate();
            }
        });
        radiusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // running turns true only when this animator actually starts, after its 100ms
                // delay, so onDraw stays idle during the image phase.
                running = true;
            }
        });
        radiusAnimator.setStartDelay(delay);

        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(duration);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Shares the radius animator's window of 100 to 250ms, so the dots expand while becoming
        // opaque.
        fadeInAnimator.setStartDelay(delay);

        ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(50);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing running before the callback hides the dots on the next draw.
                running = false;
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Starts at 250ms, exactly when the fade-in ends, so the two never write alpha at the same
        // time; the dots are gone by 300ms.
        fadeOutAnimator.setStartDelay(delay + duration);

        //动画集合
        animatorSet = new AnimatorSet();
        // All animators start together; their order comes only from the start delays set above.
        animatorSet.playTogether(shrinkAnimator, starShrinkAnimator, radiusAnimator, fadeInAnimator, fadeOutAnimator, appearAnimator);
        animatorSet.start();


    }

    public void stopAnimation() {
        // A set that has already finished is left as is; running is still cleared below.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        running = false;
    }

}
