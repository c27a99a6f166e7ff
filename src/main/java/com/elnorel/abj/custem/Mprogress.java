/*
 * ProgressBar whose measured size is always set to the pixel dimensions of the p1 drawable, with
 * the single-argument constructor also setting progress_loading as its indeterminate drawable.
 */
package com.elnorel.abj.custem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.elnorel.abj.R;

@SuppressLint("DrawAllocation")
public class Mprogress extends ProgressBar {
    public Mprogress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the drawable; views inflated from XML use the attrs constructor
     * and keep whatever the layout gives them.
     */
    public Mprogress(Context context) {
        super(context);
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading));
    }



    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which keeps
        // it cheap enough to repeat on every measure pass.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.p1, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;

        // EXACTLY specs replace the parent's specs, so layout_width and layout_height have no
        // effect: a 64×32 image yields a 64×32 bar.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);

    }
}
