/*
 * Lists saved images by title and thumbnail and opens one full-screen on tap. Each bind turns the
 * stored file path into a content Uri through the app's FileProvider. It hands that Uri to Glide
 * with options built once in the constructor. It then sets a click handler that starts
 * DisplayImageActivity with the item's position and path, followed by a slide transition.
 */
package com.talverel.dev.frameglasses.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talverel.dev.frameglasses.R;
import com.talverel.dev.frameglasses.activity.DisplayImageActivity;
import com.talverel.dev.frameglasses.classes.ImageItem;
import com.talverel.dev.frameglasses.classes.ItemClickListener;
import com.talverel.dev.frameglasses.classes.MyworkHolder;

import java.io.File;
import java.util.ArrayList;

import spencerstudios.com.bungeelib.Bungee;

public class MyWorkAdapter extends RecyclerView.Adapter<MyworkHolder>
{

    private ArrayList<ImageItem> itemList;
    private Context mcontext;
    RequestOptions requestOptions;
    public MyWorkAdapter(Context context, ArrayList<ImageItem> itemList)
    {
        this.itemList = itemList;
        this.mcontext = context;
        // Built once and reused on every bind: the loading drawable shows until the image arrives,
        // and fitCenter scales the image to fit the view.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loading);
        requestOptions.fitCenter();

    }

    @Override
    public MyworkHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_work,null);

        return new MyworkHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final MyworkHolder holder, final int position)
    {

        holder.tTitle.setText(itemList.get(position).getTitle());


        final String imgPath = itemList.get(position).getImagePath();

        File file = new File(imgPath);
        // The authority must match a provider declared in the manifest, and the file must sit
        // under one of that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(mcontext,
                "com.talverel.dev.frameglasses.provider",
                file);



        Glide.with(mcontext).applyDefaultRequestOptions(requestOptions).load(photoURI).into(holder.iPhoto);


        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int clickedPosition) {
                Intent intent = new Intent(mcontext, DisplayImageActivity.class);
                // DisplayImageActivity receives the bind-time index under "position" and the file
                // path under "imgPath".
                intent.putExtra("position",position);
                intent.putExtra("imgPath", itemList.get(position).getImagePath());
                mcontext.startActivity(intent);
                Bungee.slideRight(mcontext);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
