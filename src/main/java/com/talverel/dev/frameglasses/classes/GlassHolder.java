/*
 * Caches a row's glass image, tick image and layout, and forwards a click anywhere on the row to
 * an ItemClickListener along with the row's layout position.
 */
package com.talverel.dev.frameglasses.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.R;

public class GlassHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

   /**
    * Has to be set through setItemClickListener before a click arrives, since onClick calls it
    * without a null check.
    */
   ItemClickListener itemClickListener;

     public ImageView iGlass;
     public ImageView iCheck;
     public RelativeLayout relativeLayout;

    public GlassHolder(View itemView) {
        super(itemView);
        try {

            iGlass = itemView.findViewById(R.id.imageview_glass);
            iCheck = itemView.findViewById(R.id.imageview_tick);
            relativeLayout = itemView.findViewById(R.id.relativelayout_top);

            itemView.setOnClickListener(this);
        }catch (Exception e){e.toString();}
    }

    @Override
    public void onClick(View view) {
        // getLayoutPosition can differ from the adapter position while a list update is pending.
        itemClickListener.onItemClick(view, getLayoutPosition());
    }

    public void setItemClickListener(ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
