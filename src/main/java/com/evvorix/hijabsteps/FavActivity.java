/*
 * Reads every favourites row from the database once, in onCreate, and hands that list to a
 * FavMyAdapter that fills the recycler grid. The database is opened only around the read and is
 * closed before the grid is set up.
 */
package com.evvorix.hijabsteps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvorix.hijabsteps.DB.DatabaseAccess;
import com.evvorix.hijabsteps.adapter.FavMyAdapter;
import com.evvorix.hijabsteps.model.ImageFav;

import java.util.List;

/**
 * A grid of the stored favourites.
 */
public class FavActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        List<ImageFav> imgs = databaseAccess.getAllImagesFav();
        databaseAccess.close();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        // The list is read only here, so rows added or removed later show only after the activity
        // is created again.
        recyclerView.setAdapter(new FavMyAdapter(this, imgs));
    }
}
