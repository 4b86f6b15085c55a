/*
 * Caches the four child views of one list row for a RecyclerView, looking each one up by id once,
 * when the holder is created.
 */
package com.talverel.dev.frameglasses.classes;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.R;

public class FrameHolder extends RecyclerView.ViewHolder {

     public CheckBox checkBoxSelectsingle;
     public TextView tFrametype;
     public RelativeLayout relativeLayout;
     public ImageView iGlass;

    public FrameHolder(View itemView) {
        super(itemView);
        // findViewById returns null for a missing id; any exception thrown here is caught and
        // dropped, leaving the later fields null. No click listener is attached to this row.
        try {
            checkBoxSelectsingle = itemView.findViewById(R.id.checkbox_select_single);
            tFrametype = itemView.findViewById(R.id.text_frame_type);
            relativeLayout = itemView.findViewById(R.id.relativelayout_top);
            iGlass = itemView.findViewById(R.id.imageview_glass);
        }catch (Exception e){e.toString();}
    }
}
