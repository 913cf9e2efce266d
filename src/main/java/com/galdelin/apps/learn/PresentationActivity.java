/*
 * Shows a PresentationFragment in a blank layout. Its arguments come from the launching intent:
 * the "id" and "title" strings and the "currentIndex" int, which defaults to 0 when absent. The
 * fragment is added only on a fresh start, so a recreated activity keeps the restored one.
 */
package com.galdelin.apps.learn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.apps.learn.french.R;

import app.screens.PresentationFragment;

public class PresentationActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        Intent i = getIntent();
        // getStringExtra yields null for a missing extra, and that null is passed to the fragment
        // unchanged.
        String id = i.getStringExtra("id");
        String title = i.getStringExtra("title");
        int currentIndex = i.getIntExtra("currentIndex",0);
        if (savedInstanceState == null)
         getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, PresentationFragment.newInstance(id,title,currentIndex)).commit();
    }
}
