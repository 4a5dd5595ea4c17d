/*
 * Picasso transformation that paints the source through a clamped bitmap shader into a new ARGB
 * bitmap of the same size. Only a rounded rectangle inset by the margin on every side is filled,
 * so the edges stay transparent.
 */
package app.shared.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of an image by the radius, inside a transparent margin.
 */
public class ImageTransformation implements Transformation {

     private final int radius, margin;

     public ImageTransformation(int radius, int margin) {
          this.radius = radius;
          this.margin = margin;
     }

     @Override
     public Bitmap transform(Bitmap source) {
          Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
          paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
          Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
          new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
          // Picasso requires the source to be recycled when a different bitmap is returned.
          source.recycle();
          return output;
     }

     @Override
     public String key() {
          // The key changes with radius and margin, so Picasso caches each shape separately;
          // radius 100 and margin 2 give rounded(100,2).
          return "rounded(" + radius + "," + margin + ")";
     }
}
