/*
 * Draws a rounded rectangle whose only visible output is its drop shadow: the paint is transparent
 * and carries a shadow layer shifted down by a third of the blur radius. Software layering is
 * enabled because hardware acceleration on older Android versions draws shadow layers only for
 * text. Bounds and radii come from dimension resources read once in init.
 */
package com.netease.ntunisdk.scprompt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {

    private static final String TAG = ShadowView.class.getSimpleName();

    /**
     * Used directly as rectangle coordinates in onDraw, so right and bottom must be larger than
     * left and top.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private float shadowRadius;
    private float radius;

    private Paint paint;

    public ShadowView(Context context) {
        super(context);
        init();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        try {
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

            left = getResources().getDimensionPixelSize(R.dimen.uni_scp_tips_shadow_left);
            top = getResources().getDimensionPixelSize(R.dimen.uni_scp_tips_shadow_top);
            right = getResources().getDimensionPixelSize(R.dimen.uni_scp_tips_shadow_right);
            bottom = getResources().getDimensionPixelSize(R.dimen.uni_scp_tips_shadow_bottom);
            shadowRadius = getResources()
                    .getDimensionPixelSize(R.dimen.uni_scp_tips_shadow_radius);
            radius = getResources().getDimensionPixelSize(R.dimen.uni_scp_tips_radius);

            ScpLog.d(TAG, "init", "radius: ", shadowRadius);
            paint.setStrokeWidth(1f);
            // For example, a 12 px shadow radius gives a 4 px downward offset and no horizontal
            // offset.
            paint.setShadowLayer(shadowRadius, 0, shadowRadius / 3,
                    getResources().getColor(R.color.uni_scp_tips_shadow_color));
        } catch (Exception e) {
            ScpLog.e2(TAG, "init", e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This drawRoundRect overload with separate coordinates needs API 21, so older versions
        // draw nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
        }
    }
}
