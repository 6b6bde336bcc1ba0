/*
 * Checks the merchandising instruction pager and the POP message list with its alarm notification,
 * each built from rows inserted into a fresh database. The instruction test counts the grid items
 * in every page fragment, before and after the activity is recreated, to show that each page holds
 * its own item's instructions. The message test reads the list adapter, then calls the alarm
 * receiver directly. It checks the posted notification's text and the screen its content intent
 * opens.
 */
package com.renrolix.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.renrolix.braodcastreceiver.AlarmReceiver;
import com.renrolix.TestSupport;
import com.renrolix.entities.POPMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Jobs 39 and 40: merchandising instructions and the back office's POP messages. */
@RunWith(RobolectricTestRunner.class)
public class InstructionAndMessageTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Fresh schema for each test, so only the rows a test inserts are shown.
        db = TestSupport.freshDatabase();
    }

    @Test
    public void instructionsShowOnePagePerMerchandisingItemWithItsOwnInstructions() {
        db.execSQL("INSERT INTO tblMerchandising (MerchandisingID, Description, DescriptionBangla) VALUES (1, 'Shelf', 'S'), (2, 'Poster', 'P')");
        // Item 1 gets two instructions and item 2 gets one, so the expected counts per page are 2
        // and 1.
        db.execSQL("INSERT INTO tblMerchandisingInstructions (MerchandisingID, Instruction, InstructionBangla)"
                + " VALUES (1, 'Front row', 'FR'), (1, 'Eye level', 'EL'), (2, 'Near door', 'ND')");

        ActivityController<InstructionPageActivity> controller = Robolectric.buildActivity(InstructionPageActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.instruction_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // One page per merchandising item. Page 1's title is item 2's English description.
        assertEquals("Poster", pager.getAdapter().getPageTitle(1));

        // both pages are made (the pager keeps one page beside the current one), each with its own instructions,
        // also when the system recreates them
        assertEquals(java.util.Arrays.asList(2, 1), instructionCounts(controller.get()));
        // Recreation rebuilds the pager's fragments through the fragment manager. Getting the same
        // counts again shows each page still finds its own item.
        controller.recreate();
        assertEquals(java.util.Arrays.asList(2, 1), instructionCounts(controller.get()));
    }

    private static java.util.List<Integer> instructionCounts(InstructionPageActivity activity) {
        java.util.List<Integer> counts = new java.util.ArrayList<>();
        // Walks every fragment the activity holds, in the manager's order. Each is assumed to be
        // an inflated page, so a fragment without a view would throw here.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            GridView grid = fragment.getView().findViewById(R.id.merchandise_item_list_grid_view);
            counts.add(grid.getAdapter().getCount());
        }
        return counts;
    }

    @Test
    public void messagesListEveryStoredMessageAndTheAlarmNotificationOpensThem() {
        // Two stored messages. Duration and Interval are not checked here.
        db.execSQL("INSERT INTO tblPOPMessage (Message, Duration, Interval) VALUES ('New offer', 5, 15), ('Meeting at 5', 3, 30)");

        ListView list = Robolectric.buildActivity(PopMessageActivity.class).setup().get().findViewById(R.id.message_item_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is expected to be the second message inserted.
        assertEquals("Meeting at 5", ((POPMessages) list.getAdapter().getItem(1)).message);

        Context app = RuntimeEnvironment.getApplication();
        // Calls the receiver the way the alarm would, with the text in the message extra.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("message", "New offer"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New offer", shadowOf(n).getContentText());
        // The tap target is read from the pending intent's saved intent and must be the message
        // screen.
        assertEquals(PopMessageActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
