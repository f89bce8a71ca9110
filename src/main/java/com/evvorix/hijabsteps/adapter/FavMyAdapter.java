/*
 * Shows favorite images as a thumbnail grid and opens the full view on tap. For each row,
 * loadImage copies the asset img/<name>.<extension> into a folder under the app's external files
 * directory and decodes that copy at a reduced sample size. A tap first tries the interstitial ad
 * loaded in the constructor, then starts ShowActivity with the image number, flag 1 and the
 * extension.
 */
package com.evvorix.hijabsteps.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvorix.hijabsteps.R;
import com.evvorix.hijabsteps.ShowActivity;
import com.evvorix.hijabsteps.model.ImageFav;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FavMyAdapter extends RecyclerView.Adapter<FavMyAdapter.RecyclerVH> {
    Context c;

    private final InterstitialAd interstitial;
    /**
     * Each entry's name must be a decimal number, because a tap parses it into the page index.
     */
    private List<ImageFav> imgs;

    public FavMyAdapter(Context c, List<ImageFav> imgs) {
        this.c = c;
        this.imgs = imgs;

        interstitial = new InterstitialAd(c);
        interstitial.setAdUnitId(c.getString(R.string.full_Ads));
        // Loading starts here so the ad may be ready by the first tap; until it is,
        // displayInterstitial shows nothing.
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

        if (imgs.size() != 0) {
            // The file name is the name, a dot and the extension, so 12 and jpg give 12.jpg. On
            // any read failure loadImage returns null and the thumbnail is cleared.
            Bitmap image = loadImage(imgs.get(position).getName() + "." + imgs.get(position).getExtension());
            holder.img.setImageBitmap(image);
        } else {
            Toast.makeText(c, "لا يوجد صور في المفضلة", Toast.LENGTH_SHORT).show();
        }

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                Intent intent = new Intent(c, ShowActivity.class);
                // parseInt throws NumberFormatException if the name is not a decimal integer.
                // Unlike MyAdapter, this intent also carries flag 1 and the extension.
                intent.putExtra("page", Integer.parseInt(imgs.get(position).getName()));
                intent.putExtra("flag", 1);
                intent.putExtra("extension", imgs.get(position).getExtension());
                c.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }


    public class RecyclerVH extends RecyclerView.ViewHolder {
        ImageView img;

        public RecyclerVH(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.thumbnail);
        }
    }

    public void displayInterstitial() {
        // The ad shows only once loading has finished; either way the caller goes on to start the
        // activity.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }

    public Bitmap loadImage(String imageId) {
        final int REQ = 400;
        final int REQ2 = 400;
        AssetManager assetManager = c.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            Log.e("Image ID = ", ""+imageId);
            in = assetManager.open("img/" + imageId);
            // The asset is written to disk first because both decode passes below reopen the copy
            // by its file path.
            final File folder = new File(c.getExternalFilesDir(null) + "/ANY FOLDER NAME/");
            Log.e("Image ID22 = ", ""+imageId);
            folder.mkdirs();
            // The copy replaces any earlier file of the same name, so repeated binds reuse one
            // file per image.
            File file = new File(folder, imageId);
            out = new FileOutputStream(file);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

            // First pass reads only the image dimensions
            BitmapFactory.Options firstOptions = new BitmapFactory.Options();
            firstOptions.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            BitmapFactory.decodeStream(fis, null, firstOptions);
            fis.close();

            // Halve the sample size while both sides stay at least 400 px
            int scale = 1;
            // Example: a 1600x1200 image gives w 1600 and h 1200. Halving once leaves 800x600,
            // both at least 400, so scale becomes 2. A second halving would make h 300, so the
            // loop stops and the bitmap decodes at about 800x600. An image under 800 px on either
            // side keeps scale 1.
            int h = firstOptions.outHeight;
            int w = firstOptions.outWidth;

            while (true) {
                if ((h / 2 < REQ2) || (w / 2 < REQ)) {
                    break;
                }
                h /= 2;
                w /= 2;
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            fis = new FileInputStream(file.getAbsolutePath());
            Bitmap image = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
            return image;
        } catch (IOException e) {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is
        // closed here.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
