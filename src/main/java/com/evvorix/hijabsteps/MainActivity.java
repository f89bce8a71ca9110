package com.evvorix.hijabsteps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvorix.hijabsteps.adapter.MyAdapter;

import java.io.IOException;

/**
 * Launcher: a grid of every file under assets img/, and a button to the favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.favorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FavActivity.class));
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        try {
            recyclerView.setAdapter(new MyAdapter(this, getAssets().list("img").length));
        } catch (IOException e) {
            // Without a listing the grid stays empty.
        }
    }
}
