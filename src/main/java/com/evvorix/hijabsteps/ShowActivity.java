/*
 * Shows one image from the app's img asset folder and lets the user save it to the gallery, share
 * it, or add or remove it as a favourite. The launching intent picks the image either by list
 * index or, in favourites mode, by a number and an extension. onCreate loads the image, records
 * its asset file name in ImageName, starts the interstitial and banner ads and wires the buttons;
 * the favourite, share and save paths later read ImageName or the displayed drawable. Share and
 * save check storage permissions first and, when they have to ask, resume in
 * onRequestPermissionsResult by request code. Most user actions call displayInterstitial first,
 * which shows the full-screen ad only once it has loaded.
 */
package com.evvorix.hijabsteps;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.evvorix.hijabsteps.DB.DatabaseAccess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowActivity extends AppCompatActivity {
    /**
     * Holds the downsampled bitmap from the most recent share; each shareimg call overwrites it.
     */
    Bitmap btm;
    private ImageView showimage;
    String packageName;
    /**
     * Asset names under img, filled only when the activity opens without the favourites flag; the
     * page extra indexes into it.
     */
    String[] imgs;
    /**
     * Asset file name with extension, for example 12.jpg, set in onCreate. The favourite button
     * splits it, shareimg reloads the asset by it, and getImageUri picks a compression format from
     * its ending.
     */
    String ImageName;
    private InterstitialAd interstitial;
    /**
     * Share text for the app link, built once in onCreate from the app name and a store URL
     * carrying this package's id. The toolbar share icon and the share menu item both send it.
     */
    String AppURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogoDescription(R.string.app_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        AppURL = "الأن يمكنكم تحميل تطبيق \t"+getResources().getString(R.string.app_name)+"\tمن العنوان التالي : \nhttps://play.google.com/store/apps/details?id="+getPackageName();
        ImageView shareApp = toolbar.findViewById(R.id.ic_share);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();
                share(getResources().getString(R.string.app_name), AppURL);
            }
        });

        packageName = getApplicationContext().getPackageName();
        showimage = findViewById(R.id.showimg);
        ImageView shareImage = findViewById(R.id.share);
        ImageView save = findViewById(R.id.save);
        ImageView fav = findViewById(R.id.fav);

        Intent intent = getIntent();
        // The launching intent must carry extras. Values are read with getInt, so a missing page
        // or flag falls back to 0, and a missing flag selects the listing branch below.
        int position = intent.getExtras().getInt("page");
        String extension = intent.getExtras().getString("extension");
        // Flag 1 means the image is addressed as page.extension, so page 12 with extension jpg
        // opens img/12.jpg. The heart starts filled because the image is already a favourite.
        if ( getIntent().getExtras().getInt("flag") == 1){
            fav.setImageResource(R.drawable.ic_favorite);
            try {
                InputStream ims = getAssets().open("img/"+position+"."+extension);
                ImageName = position+"."+extension;
                Log.e("hzmhhh",""+ImageName);
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                showimage.setImageDrawable(d);
            }
            catch(IOException ex) {
                // A missing asset ends onCreate here, before the ads load and before the share,
                // save and favourite buttons get their listeners.
                return;
            }
        }else{
            try {
                // Otherwise page is an index into the img listing, so it must lie between 0 and
                // the listing length minus one, and ImageName comes straight from that listing.
                imgs = getAssets().list("img");
                InputStream ims = getAssets().open("img/"+imgs[position]);
                ImageName =imgs[position] ;
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                showimage.setImageDrawable(d);
            }
            catch(IOException ex) {
                return;
            }
        }


        // Prepare the Interstitial Ad Before Loading
        interstitial = new InterstitialAd(ShowActivity.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        // Build the ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
        // The banner loads separately from the interstitial above; the listener in LoadAds shows
        // or hides its panel.
        LoadAds();


        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();

                // Before Android M, storage permissions are granted at install, so the share goes
                // ahead directly. From M on, either read or write access is enough to proceed;
                // otherwise both are requested with code 44 and the share resumes in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWritePermission = ContextCompat.checkSelfPermission(ShowActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadPermission = ContextCompat.checkSelfPermission(ShowActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasWritePermission == PackageManager.PERMISSION_GRANTED || hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                        shareimg();
                    } else {
                        ActivityCompat.requestPermissions(ShowActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
                    }
                }else
                    shareimg();

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();

                // Same check as the share button, but the request uses code 33 so that a grant
                // resumes saveimg instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWritePermission = ContextCompat.checkSelfPermission(ShowActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadPermission = ContextCompat.checkSelfPermission(ShowActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasWritePermission == PackageManager.PERMISSION_GRANTED || hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                        saveimg();
                    } else {
                        ActivityCompat.requestPermissions(ShowActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 33);
                    }
                }else {
                    saveimg();
                }
            }
        });


        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(ShowActivity.this);
                // Splitting on a literal dot gives the stem and the extension, so 12.jpg becomes
                // 12 and jpg. The stem is the favourites key, and the extension is stored with it
                // when adding.
                String [] temp =ImageName.split("\\.");

                // In favourites mode the button removes the image. On success it goes back to
                // FavActivity with CLEAR_TOP, which removes activities above an existing
                // FavActivity in the task, and then finishes this screen.
                if (getIntent().getExtras().getInt("flag") == 1){
                    databaseAccess.open();
                    displayInterstitial();
                    if(databaseAccess.deleteImageFav(temp[0])){
                        Intent intent = new Intent(ShowActivity.this, FavActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(ShowActivity.this,"فشل الحذف", Toast.LENGTH_SHORT).show();
                    }
                    // The database is closed on both outcomes, only after the delete result has
                    // been acted on.
                    databaseAccess.close();
                }else{
                    databaseAccess.open();
                    // A false result from addImageFav is reported as the image already being a
                    // favourite. On success the heart turns filled, but the flag extra is
                    // unchanged, so a second tap tries to add again rather than remove.
                    if(databaseAccess.addImageFav(temp[0],temp[1])){
                        Toast.makeText(ShowActivity.this,"تمت الاضافة للمفضلة", Toast.LENGTH_SHORT).show();
                        fav.setImageResource(R.drawable.ic_favorite);
                        Log.e("hzm",temp[1]);
                    }else{
                        Toast.makeText(ShowActivity.this,"موجودة مسبقا في المفضلة", Toast.LENGTH_SHORT).show();
                    }
                    databaseAccess.close();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()){
            // Each menu action shows the interstitial first, if it is loaded, then opens its link
            // or chooser. For every item, including handled ones, the returned value still comes
            // from the superclass.
            case R.id.action_facebook:
                displayInterstitial();
                // Place link your facebook page below
                Uri uri = Uri.parse(getString(R.string.facebook_page));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.action_share:
                displayInterstitial();
                share(getResources().getString(R.string.app_name), AppURL);
                break;
            case R.id.action_more:
                displayInterstitial();
                //Place link your developer page below
                Uri uri2 = Uri.parse(getString(R.string.more_apps));
                startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                break;
            case R.id.action_rate:
                displayInterstitial();
                // Rating in Play Store
                RatingApp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing appears while the ad is still loading or has failed, since isLoaded stays false; the
     * second log line runs on every call.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ","Ads 1 Display");
        }
        Log.e("Ads 2 Display ","Ads 2 Display");
    }


    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permissions must be granted to continue here, while the click handlers accept
        // either one. Grant results come back in request order, write first and read second.
        if (requestCode == 33) {
            // Request code 33 continues a save and 44 continues a share. On denial the same
            // request is made again only while the system would still show the prompt, so a
            // do-not-ask-again or automatic denial ends it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED  &&  grantResults[1] == PackageManager.PERMISSION_GRANTED){
                saveimg();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(ShowActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(ShowActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 33);
            }
        }
        if (requestCode == 44) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED  &&  grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                shareimg();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(ShowActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(ShowActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
            }
        }
    }

    /**
     * Saves the full bitmap shown in the image view, not the downsampled copy used for sharing.
     * The displayed drawable must be a BitmapDrawable for the cast to hold.
     */
    public void saveimg(){
        BitmapDrawable drawable = (BitmapDrawable)showimage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();

        // Title and description are the app name plus a timestamp to the second, so saves made in
        // different seconds get distinct titles.
        String now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String url = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bitmap,
                getString(R.string.app_name) + "_" + now, getString(R.string.app_name) + "_" + now);
        // insertImage returns null when the media store rejects the insert, and that is reported
        // as a failed save.
        if (url == null) {
            Toast.makeText(ShowActivity.this,"فشل الحفظ", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(ShowActivity.this,"تم الحفظ في الاستديو.", Toast.LENGTH_SHORT).show();

    }


    /**
     * Reloads the image from assets by ImageName rather than using the displayed drawable. It then
     * publishes the image to the media store and offers it through a chooser, with the app name as
     * accompanying text.
     */
    public void shareimg(){
        displayInterstitial();

        try {
            btm = loadImage(ImageName);
            Uri uri = getImageUri(btm);
            Log.e("hzm",""+uri.toString());
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Access Permission
            startActivity(Intent.createChooser(intent,"مشاركة من خلال"));


        } catch (Exception e) {
            // Any failure along the way, including the RuntimeException wrapped by loadImage, ends
            // the share and shows the exception message as a toast.
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Each call inserts a new media store image titled Title, so repeated shares add repeated
     * gallery entries. The returned content URL string is parsed into the Uri that the share
     * intent carries.
     */
    private Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String url;
        if (ImageName.toLowerCase().endsWith(".png")){
            inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            url = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),inImage, "Title", null);
            Log.e("hzmpng",url);
        }else {
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            url = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), inImage, "Title", null);
            Log.e("hzmjpg",url);
        }
        return Uri.parse(url);
    }
    /**
     * Copies the asset out to a file in this app's external files folder, then decodes that file
     * in two passes so that large images come back downsampled.
     */
    public  Bitmap loadImage (String ImageNameID){

        AssetManager manager = this.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            Log.e("Image ID = " , "" + ImageNameID);
            inputStream = manager.open("img/" + ImageNameID);
            File folder = new File(this.getExternalFilesDir(null) + "/ANY FOLDER NAME/");
            Log.e("Image ID22 = " , "" + ImageNameID);
            folder.mkdirs();

            // The copy keeps the asset's name, so sharing the same image again overwrites the
            // earlier file.
            File file = new File(folder, ImageNameID);
            outputStream = new FileOutputStream(file);
            copyFile(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // Read the bounds first to pick a sample size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first decode returns no pixels and only fills
            // outWidth and outHeight.
            options.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;
            // Halve while both halves stay at least 400 pixels, doubling the sample size each
            // time. For 1600 by 1200 the first pass gives 800 by 600 and sample 2; the next check
            // fails on 300, so the bitmap decodes at about 800 by 600. An image of 700 by 500
            // keeps sample 1.
            while (width / 2 >= 400 && height / 2 >= 400) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            fileInputStream = new FileInputStream(file.getAbsolutePath());
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, options2);
            fileInputStream.close();
            return bitmap;
        } catch (IOException e) {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            // Any I/O failure is handed on, and shareimg's catch reports it as a toast.
            throw new RuntimeException(e);
        }
    }
    /**
     * Streams in 1024-byte chunks until read returns -1 at end of input. It writes only the bytes
     * actually read and leaves closing both streams to the caller.
     */
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);

        }
    }
    //Share APP URL With All Method
    public void share (String subject, String body){

        // Plain-text chooser carrying the subject and body as extras; both app-link share paths
        // send their text through it.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(sharingIntent, "مشاركة مع :"));
    }

    // Rating in Play Store
    public void RatingApp(){
        // Tries the store app through the market scheme first. When no activity handles that
        // scheme, ActivityNotFoundException falls back to the same details page in a browser.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    // Load AdMob banner
    private void LoadAds(){

        // The panel holding the banner is shown once an ad loads and taken out of the layout with
        // GONE when loading fails.
        final LinearLayout adsPanel = findViewById(R.id.adsPanel);
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError p0) {
                super.onAdFailedToLoad(p0);
                adsPanel.setVisibility(View.GONE);
            }
        });
    }
}
