/*
 * Lists the stored POP messages, loaded from the database once in onCreate, and returns RESULT_OK
 * whenever the user backs out. The messages are added to the adapter before it is attached to the
 * ListView.
 */
package com.renrolix.application;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrolix.adapter.PopMessageItemListAdapter;
import com.renrolix.database.DatabaseQueryUtil;
import com.renrolix.entities.POPMessages;

import java.util.ArrayList;

public class PopMessageActivity extends AppCompatActivity {
    private PopMessageItemListAdapter messageListAdapter;
    private Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_message_page_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        ListView messageList = (ListView)findViewById(R.id.message_item_list);
        messageListAdapter = new PopMessageItemListAdapter(context);
        prepareProductData();
        messageList.setAdapter(messageListAdapter);
    }
    @Override
    public void onBackPressed() {
        // Leaving by back reports RESULT_OK, not the default RESULT_CANCELED, so the caller treats
        // viewing the messages as done.
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Adds each message to the adapter in query order; an empty result leaves the list empty.
     */
    private void prepareProductData() {
        ArrayList<POPMessages> popMessages = DatabaseQueryUtil.getPopMessages(context);
        for(int i = 0; i < popMessages.size(); i++) {
            POPMessages item = popMessages.get(i);
            messageListAdapter.addItem(item);
        }
    }
}
