/*
 * A Picasso image transformation that blurs each loaded bitmap with RenderScript's intrinsic blur.
 * The source is copied into a new bitmap and passed through an input and an output allocation, and
 * the output is copied back into that bitmap. The RenderScript objects created for each call are
 * destroyed before it returns.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    protected final Context context;

    protected final int radius;

    public BlurTransformation(Context context, int radius) {
        this.context = context;
        // Clamps the radius to 1..25, the range the intrinsic blur accepts, so 0 becomes 1 and 40
        // becomes 25.
        if (radius < 1) {
            this.radius = 1;
        } else if (radius > 25) {
            this.radius = 25;
        } else {
            this.radius = radius;
        }
    }

    @Override
    public String key() {
        return "blurred";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = Bitmap.createBitmap(source);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur script = null;

        Allocation input = Allocation.createFromBitmap(rs, source,
                Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);

        Allocation output = Allocation.createTyped(rs, input.getType());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
        }

        output.copyTo(blurred);

        // The allocations, the script and the RenderScript context hold native memory, so they are
        // released on every call instead of being reused.
        input.destroy();
        output.destroy();
        if (script != null) {
            script.destroy();
        }
        rs.destroy();

        return blurred;
    }
}
