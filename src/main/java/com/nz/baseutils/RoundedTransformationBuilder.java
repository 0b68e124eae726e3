/*
 * Fluent setters store the drawing settings. build() copies them into final locals, so changing
 * the builder later does not affect a Transformation already built. transform paints the source
 * through a BitmapShader into a new ARGB_8888 bitmap of the same size, filling only a rounded
 * rectangle or an oval, so the corners stay transparent. An optional border is then stroked inside
 * that shape.
 */
package com.nz.baseutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso Transformation that draws the bitmap with rounded corners (or as an oval)
 * and an optional border. The scale type only takes part in the cache key.
 */
public class RoundedTransformationBuilder {
    private float cornerRadius = 0;
    private boolean oval = false;
    private float borderWidth = 0;
    private int borderColor = Color.BLACK;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public RoundedTransformationBuilder borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public RoundedTransformationBuilder borderWidthDp(float width) {
        // Border width is converted from dp with the system display metrics, e.g. 2 dp at density
        // 3 is 6 px; cornerRadius, by contrast, is taken as raw pixels.
        this.borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().getDisplayMetrics());
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public RoundedTransformationBuilder cornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public RoundedTransformationBuilder scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public Transformation build() {
        final float radius = cornerRadius;
        final boolean isOval = oval;
        final float border = borderWidth;
        final int color = borderColor;
        final ImageView.ScaleType type = scaleType;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The shader maps the image pixel for pixel onto the shape, because rect matches
                // the bitmap size exactly.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
                drawShape(canvas, rect, paint);
                if (border > 0) {
                    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(border);
                    borderPaint.setColor(color);
                    // A stroke is centred on its path, so insetting by half the width keeps the
                    // whole border inside the bitmap; a 6 px border insets 3 px on each side.
                    rect.inset(border / 2, border / 2);
                    drawShape(canvas, rect, borderPaint);
                }
                // Picasso requires the source to be recycled when a different bitmap is returned.
                source.recycle();
                return output;
            }

            private void drawShape(Canvas canvas, RectF rect, Paint paint) {
                if (isOval) {
                    canvas.drawOval(rect, paint);
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }

            @Override
            public String key() {
                // Picasso caches results per key, so every setting is included; the defaults give
                // "r:0.0b:0.0c:-16777216o:falses:FIT_CENTER".
                return "r:" + radius + "b:" + border + "c:" + color + "o:" + isOval + "s:" + type;
            }
        };
    }
}
