/*
 * Binds a list of Frame items into cells that each show a frame image, its type label and a
 * checkbox. Binding sizes each cell from the search screen's list width. The checkbox writes the
 * user's choice back onto the Frame object itself, so the selection lives in the data rather than
 * in the recycled views. A static counter shared by every instance tracks checks minus unchecks.
 */
package com.talverel.dev.frameglasses.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.activity.SearchFilterActivity;
import com.talverel.dev.frameglasses.classes.Frame;
import com.talverel.dev.frameglasses.classes.FrameHolder;

import java.util.ArrayList;

public class FrameTypeAdapter extends RecyclerView.Adapter<FrameHolder>
{

    private ArrayList<Frame> itemList;
    private Context mcontext;
    /**
     * Shared by all instances of this adapter and not bounded here: each check adds one and each
     * uncheck subtracts one.
     */
    public static  int count=0;
    public FrameTypeAdapter(Context context, ArrayList<Frame> itemList)
    {
        this.itemList = itemList;
        this.mcontext = context;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame_type,null);

        return new FrameHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, int position)
    {
        int screenWidth = SearchFilterActivity.recyclerView.getWidth();
        // Each cell is a third of the list width, e.g. 1080 px gives 360 px per cell; before the
        // list is laid out, getWidth returns 0.
        holder.relativeLayout.getLayoutParams().width = screenWidth/3;

        final int frameimageId = itemList.get(position).getFrameimage();

        Drawable frameimage = ContextCompat.getDrawable(mcontext,frameimageId);

            holder.iGlass.setImageDrawable(frameimage);

            final String frametypeTxt = itemList.get(position).getFrametype();

            holder.tFrametype.setText(frametypeTxt);



        Frame frame = itemList.get(position);

        holder.checkBoxSelectsingle.setChecked(frame.isSelected());
        // The tag carries the bound Frame, so a click reads whichever item the recycled view
        // currently shows. An OnClickListener, unlike a checked-change listener, does not fire on
        // the setChecked above, so rebinding leaves count untouched.
        holder.checkBoxSelectsingle.setTag(frame);

        holder.checkBoxSelectsingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                Frame clickedFrame = (Frame) cb.getTag();

                clickedFrame.setSelected(cb.isChecked());
                if (clickedFrame.isSelected()) {
                    count++;
                } else{
                    count--;
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
