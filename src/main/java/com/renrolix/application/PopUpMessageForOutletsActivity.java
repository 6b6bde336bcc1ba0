/*
 * Shows the pop-up messages stored for one outlet, titled with that outlet's name, and returns
 * RESULT_OK when OK is tapped. initializeView reads the outlet ID and name from the intent, loads
 * the messages into the adapter and attaches it. It then schedules the OK button to become visible
 * after 5000 ms, so the messages stay on screen for at least that long before this button can
 * dismiss them.
 */
package com.renrolix.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.PopUpMessageForOutletsItemListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.POPUpMessagesForOutlets;

import java.util.ArrayList;

public class PopUpMessageForOutletsActivity extends AppCompatActivity {
    private PopUpMessageForOutletsItemListAdapter messageListAdapter;
    private Activity context;
    private Button okBtn;
    private String outletName;
    private int outletID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_message_for_outlets);
        initializeView();
        // initializeView must run first because it sets outletName; without a Description extra
        // the title reads "Outlet Name - null".
        setTitle("Outlet Name - "+outletName);
        findViewById(R.id.okBtn).setOnClickListener( v ->{
            setResult(RESULT_OK);
            finish();
        });

    }
    private void initializeView(){
        // OutletID defaults to 0 when the extra is absent, and the message query then runs for
        // outlet 0.
        outletID =getIntent().getIntExtra("OutletID",0);
        outletName =getIntent().getStringExtra("Description");
        context = this;
        okBtn = findViewById(R.id.okBtn);
        ListView messageListView = (ListView)findViewById(R.id.messageListView);
        messageListAdapter = new PopUpMessageForOutletsItemListAdapter(context);
        // The adapter is filled before it is attached to the ListView.
        preparePopUpMessageData();
        messageListView.setAdapter(messageListAdapter);

        // The Handler is created on the main thread in onCreate, so the Runnable runs once on that
        // thread after 5000 ms.
        new Handler().postDelayed(() -> {
            okBtn.setVisibility(View.VISIBLE);
        }, 5000);
    }
    private void preparePopUpMessageData() {
        ArrayList<POPUpMessagesForOutlets> popMessages = DatabaseQueryUtil.getPOPUpMessagesForOutlets(context, outletID);
        for(int i = 0; i < popMessages.size(); i++) {
            POPUpMessagesForOutlets item = popMessages.get(i);
            messageListAdapter.addItem(item);
        }
    }
}
