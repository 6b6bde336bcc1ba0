/*
 * Shows the stored brand image for the SKU named in the launching intent, and lets the user close
 * it only after a delay. onCreate reads SKUID and ShortName, loads the communication record from
 * the stock database and decodes its file into the image view. After 10000 ms the OK button is
 * made visible, and pressing it returns RESULT_OK.
 */
package com.renrolix.application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.NewBrandCommunication;

public class NewBrandCommunicationImageActivity extends AppCompatActivity {
    private Activity context;
    private ImageView imageView;
    private Button okBtn;
    private int skuID;
    private String skuName;
    private TextView skuNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_brand_communication_image);
        initializeView();
        initializeData();
    }
    private void initializeView() {
        context = this;
        // SKUID falls back to 0 when the intent does not carry it.
        skuID = getIntent().getIntExtra("SKUID",0);
        skuName = getIntent().getStringExtra("ShortName");
        okBtn = findViewById(R.id.okBtn);
        imageView = findViewById(R.id.imageView);
        skuNameView = findViewById(R.id.skuNameView);
    }

    private void initializeData(){
        skuNameView.setText(skuName);
        NewBrandCommunication newBrandCommunication = DatabaseStockQuery.getNewBrandCommunication(context,skuID);
        // Without a record the image stays empty, but the delayed OK button still appears.
        if(newBrandCommunication != null){
            Bitmap bmImg = BitmapFactory.decodeFile(newBrandCommunication.StoredLocation);
            imageView.setImageBitmap(bmImg);

        }
        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // visibility change runs on the UI thread.
        new Handler().postDelayed(() -> {
            okBtn.setVisibility(View.VISIBLE);
        },10000);
        (findViewById(R.id.okBtn)).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

}
