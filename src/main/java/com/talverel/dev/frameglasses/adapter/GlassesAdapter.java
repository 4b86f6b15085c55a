/*
 * Shows glasses drawables as tappable cells and marks one as chosen with a check icon. A tap wraps
 * the drawable in a sticker and asks the edit screen's sticker view to swap it in. Only when that
 * swap succeeds does the chosen index move; otherwise a toast asks the user to select specs first.
 * The chosen index is plain instance state, kept in step with the views by rebinding the old and
 * new rows.
 */
package com.talverel.dev.frameglasses.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.frameglasses.EUGeneralClass;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.activity.EditPreviewActivity;
import com.talverel.dev.frameglasses.classes.GlassHolder;
import com.talverel.dev.frameglasses.classes.ItemClickListener;
import com.xiaopo.flying.sticker.DrawableSticker;

import java.util.ArrayList;

public class GlassesAdapter extends RecyclerView.Adapter<GlassHolder>
{

    private ArrayList<Drawable> itemList;
    private Context mcontext;
    /**
     * Starts at 0, so the first cell shows the check before any tap.
     */
    int selected_position = 0;
    public GlassesAdapter(Context context, ArrayList<Drawable> itemList)
    {
        this.itemList = itemList;
        this.mcontext = context;
    }

    @Override
    public GlassHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_glass,null);

        return new GlassHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final GlassHolder holder, int position)
    {
        holder.iCheck.setVisibility(selected_position == position ?View.VISIBLE:View.INVISIBLE);

        int screenWidth = EditPreviewActivity.recyclerView.getWidth();
        // Each cell is a quarter of the edit screen's list width, e.g. 1080 px gives 270 px per
        // cell.
        holder.relativeLayout.getLayoutParams().width = screenWidth/4;

            holder.iGlass.setImageDrawable(itemList.get(position));



        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Drawable frameimage = itemList.get(position);
                final DrawableSticker drawableSticker = new DrawableSticker(frameimage);
                boolean isApply = EditPreviewActivity.stickerView.replace(drawableSticker, true);
                if(isApply) {

                    if (position == -1)
                        return;

                    // Rebinding the old row hides its check and rebinding the new row shows it,
                    // because binding sets visibility from selected_position.
                    notifyItemChanged(selected_position);
                    selected_position = position;
                    notifyItemChanged(selected_position);
                }
                else{
                    EUGeneralClass.ShowInfoToast(mcontext,"Select specs before apply another option of glasses!");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
