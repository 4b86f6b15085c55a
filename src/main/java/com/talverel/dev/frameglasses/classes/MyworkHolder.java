/*
 * Caches a row's title text and photo image, and forwards a click anywhere on the row to an
 * ItemClickListener with the row's layout position.
 */
package com.talverel.dev.frameglasses.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.R;

public class MyworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

   ItemClickListener itemClickListener;
     public TextView tTitle;
     public ImageView iPhoto;

    public MyworkHolder(View itemView) {
        super(itemView);
        try{
            tTitle = itemView.findViewById(R.id.textview_title);
            iPhoto = itemView.findViewById(R.id.imageview_photo);
            // Registered inside the try, so an exception from an earlier lookup leaves the row
            // with no click handling.
            itemView.setOnClickListener(this);
        }catch (Exception e){
            e.toString();
        }

    }

    @Override
    public void onClick(View view) {
        // Needs a listener from setItemClickListener first; with none set, this call throws a
        // NullPointerException.
        itemClickListener.onItemClick(view,getLayoutPosition());
    }

    public void setItemClickListener(ItemClickListener ic){
        this.itemClickListener = ic;
    }
}
