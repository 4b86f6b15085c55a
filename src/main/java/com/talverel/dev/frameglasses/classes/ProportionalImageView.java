package com.talverel.dev.frameglasses.classes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Sizes itself to the drawable's aspect ratio. It takes the longer side from the measure spec,
 * whatever the spec mode, except an unspecified height (a row of a vertical list), which follows
 * the width.
 */
public class ProportionalImageView extends ImageView
{

    public ProportionalImageView(Context context)
    {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = this.getDrawable();

        // With no drawable, the view measures as a plain ImageView.
        if(d!=null){
            int w = d.getIntrinsicWidth();
            int h = d.getIntrinsicHeight();
            // Width comes from the spec and height follows the ratio, truncated. Example: spec
            // width 300 with a 600x400 drawable gives height 300*400/600 = 200.
            if(w > h){
                // image is landscape
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                int height = width * h / w;
                setMeasuredDimension(width, height);
            } else if(w < h){
                // image is portrait
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                // Height comes from the spec. Example: spec height 300 with a 400x600 drawable
                // gives width 300*400/600 = 200. An unspecified height gives no size, so it is
                // taken from the spec width then: width 300 gives height 300*600/400 = 450.
                if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED && w > 0) {
                    height = View.MeasureSpec.getSize(widthMeasureSpec) * h / w;
                }
                int width = height * w / h;
                setMeasuredDimension(width, height);
            } else if(w == h){
                // image is a square
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // A square uses the spec width on both sides. Drawables with no intrinsic size
                // report -1 (or 0) for both and end up here.
                setMeasuredDimension(width, width);
            }
        }else{
            // set to default
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }



}
