/*
 * Shows every image under the img assets folder as a thumbnail grid, with the item count set by
 * the caller. Each bind lists the folder, takes the file at the row's position and sets it as a
 * drawable. A tap tries the interstitial ad, then starts ShowActivity with that position as the
 * page.
 */
package com.evvorix.hijabsteps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvorix.hijabsteps.R;
import com.evvorix.hijabsteps.ShowActivity;

import java.io.IOException;
import java.io.InputStream;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.RecyclerVH> {
    Context c;
    /**
     * Must not exceed the number of files under img, because positions index into that listing.
     */
    int listsize;
    private String[] imgs;
    private final InterstitialAd interstitial;

    public MyAdapter(Context c, int listsize) {
        this.c = c;
        this.listsize = listsize;


        interstitial = new InterstitialAd(c);
        interstitial.setAdUnitId(c.getString(R.string.full_Ads));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @NonNull
    @Override
    public RecyclerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(c).inflate(R.layout.card_item, parent, false);

        return new RecyclerVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerVH holder, final int position) {


        try {
            // The folder is listed again on every bind and the result replaces imgs, so a position
            // maps to whichever file the listing puts at that index.
            imgs = c.getAssets().list("img");
            InputStream ims = c.getAssets().open("img/" + imgs[position]);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            holder.img.setImageDrawable(d);

        } catch (IOException e) {
            // On a read failure the method returns before the click listener is set, so that item
            // gets no new tap handler.
            return;
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                Intent intent = new Intent(c, ShowActivity.class);
                // Only the position is sent, with no flag or extension extra, unlike the favorites
                // adapter.
                intent.putExtra("page", position);
                c.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return listsize;
    }


    public class RecyclerVH extends RecyclerView.ViewHolder {
        ImageView img;

        public RecyclerVH(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.thumbnail);
        }
    }

    public void displayInterstitial() {
        // Nothing shows while the ad loaded in the constructor is not ready; the activity starts
        // either way.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }
}
