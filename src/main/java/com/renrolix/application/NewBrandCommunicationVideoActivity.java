/*
 * Plays the stored brand video for an SKU full screen, and records that it was seen once playback
 * ends. onCreate reads the BrandID, SKUID and OutletID extras, then looks up the stored file path
 * and plays it if a record exists. The completion listener writes the outlet and brand pair
 * through DatabaseQueryUtil and returns RESULT_OK. Without a record nothing plays and the activity
 * stays open.
 */
package com.renrolix.application;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.NewBrandCommunication;

import java.io.File;

public class NewBrandCommunicationVideoActivity extends AppCompatActivity {
    private VideoView videoView;
    private Activity context;
    private int brandID, skuID, outletID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_brand_communication_video);
        initializeView();
        initializeData();
    }

    private void initializeView() {
        context = this;
        brandID = getIntent().getIntExtra("BrandID", 0);
        skuID = getIntent().getIntExtra("SKUID", 0);
        // Each extra falls back to 0 when absent; outletID and brandID are used only when playback
        // completes.
        outletID = getIntent().getIntExtra("OutletID", 0);
        videoView = findViewById(R.id.videoView);
    }

    private void initializeData() {
        NewBrandCommunication newBrandCommunication = DatabaseStockQuery.getNewBrandCommunication(context, skuID);
        if (newBrandCommunication != null) {
            playVideo(newBrandCommunication.StoredLocation);
        }
    }

    private void playVideo(String videoLocation) {
        // Full-screen mode is set only when there is a video to play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        File f = new File(videoLocation);
        Uri uri = Uri.fromFile(f);
        videoView.setOnPreparedListener(mediaPlayer -> {
            // Hide the controller's buttons and seek bar so the video cannot be skipped
            LinearLayout controlParent = (LinearLayout) mediaController.getChildAt(0);
            LinearLayout controlChild = (LinearLayout) controlParent.getChildAt(0);

            controlChild.getChildAt(0).setVisibility(View.GONE);
            controlChild.getChildAt(1).setVisibility(View.GONE);
            controlChild.getChildAt(3).setVisibility(View.GONE);
            controlChild.getChildAt(4).setVisibility(View.GONE);

            LinearLayout controlSeek = (LinearLayout) controlParent.getChildAt(1);
            controlSeek.setVisibility(View.GONE);

            // Starts once the player is prepared; start is also called right after setVideoURI.
            videoView.start();
        });
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();
        // The seen record is written only when playback reaches the end. Closing the activity
        // earlier writes nothing and sets no result.
        videoView.setOnCompletionListener(mp -> {
            DatabaseQueryUtil.insertOutletWiseAVSeenItem(context, outletID, brandID);
            setResult(RESULT_OK);
            finish();
        });
    }
}
