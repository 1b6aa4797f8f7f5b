/*
 * Drives ActivityContact under Robolectric against a fixed phone of three contacts and two calls,
 * checking the pages, liking with its saved name list, search, drag and drop onto the app icons,
 * the dial pad, settings and themes, and the back and leave rules. Each test starts the activity
 * through phone.start() and reads it with get(). Helpers find each page's list after idling the
 * main looper and read started intents one at a time. Preferences are written before a start so
 * the activity reads them as it is created.
 */
package com.branevan.covericontact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branevan.covericontact.adapter.AdapterCallHistory;
import com.branevan.covericontact.row.RowCallHistory;
import com.branevan.covericontact.row.RowContact;
import com.branevan.covericontact.service.MyService;
import com.skyfishjy.library.RippleBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest {
    /**
     * Contacts are listed out of name order and Bao has two numbers, so the tests see sorting and
     * gathering into one row. Anna's call, dated 2000 and lasting 3675 seconds, is newer than the
     * call dated 1000 from a number no contact holds.
     */
    private final Phone phone = new Phone()
            .contact(3, "Chi", null, "0905555555")
            .contact(1, "Anna", "anna@example.com", "0901111111")
            .contact(2, "Bao", null, "0902222222", "0903333333")
            .call("Anna", "0901111111", CallLog.Calls.INCOMING_TYPE, 2000, 3675)
            .call(null, "0999999999", CallLog.Calls.MISSED_TYPE, 1000, 0);

    /**
     * The same preference file the app keeps theme, name_save and key_start_service in.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_sharedpreferences", Context.MODE_PRIVATE);
    }

    /** The list of each page, in page order, as the pages show them now. */
    private static ListView[] pages(ActivityContact activity) {
        // Idling first lets pending fragment work finish, so each page has its view.
        shadowOf(Looper.getMainLooper()).idle();
        ListView[] lists = new ListView[3];
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View list = fragment.getView();
            // The page's data argument gives its slot; sticky lists are unwrapped to the inner
            // ListView so rows can be read by position.
            lists[(Integer) fragment.getArguments().getSerializable("data")] = list instanceof ListView
                    ? (ListView) list : ((StickyListHeadersListView) list).getWrappedList();
        }
        return lists;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // A null name appends as the text null, which is how the unknown caller shows.
            names.append(row instanceof RowContact ? ((RowContact) row).getName() : ((RowCallHistory) row).getName())
                    .append(",");
        }
        return names.toString();
    }

    private static void click(ActivityContact activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private static void search(ActivityContact activity, String text) {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
        // Filtering may finish on another looper and post its result back, so every looper is
        // idled and then the main one again.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the heart on row pos of the Contact page. */
    private static void tapHeart(ActivityContact activity, int pos) {
        // A fresh row view from the adapter is enough; its heart listener works without the row
        // being on screen.
        activity.getAdapterContact().getView(pos, null, null).findViewById(R.id.imLike).performClick();
    }

    /** Touches the picture on row pos of a page's adapter, as a drag starts. */
    private static void drag(BaseAdapter adapter, int pos) {
        View row = adapter.getView(pos, null, null);
        // History rows and contact rows carry their picture under different ids.
        row.findViewById(adapter instanceof AdapterCallHistory ? R.id.imCallHistory : R.id.imContact)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void dragEvent(ActivityContact activity, int id, int action) {
        // Only the action is set; the event goes straight to the icon, so no real drag is needed.
        activity.findViewById(id).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
    }

    private static Intent started(ActivityContact activity) {
        // Each call takes the next started intent, or null when none is left, so asserting null
        // proves nothing was started since the last read.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int windowBackground(ActivityContact activity) {
        // Reads the windowBackground resource of the current theme, which is how the tests see
        // which theme applied.
        TypedArray background = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        return background.getResourceId(0, 0);
    }

    @Test
    public void startShowsThemeAndThreePagesOfPeopleOpeningOnLike() {
        // Theme 2 and a saved like for Bao are set before the start.
        preferences().edit().putInt("theme", 2).putString("name_save", "1102,Bao,").apply();
        ActivityContact activity = phone.start().get();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));

        assertEquals(R.drawable.blue, windowBackground(activity));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpContact);
        // The pager opens on the second page, the liked list.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Contact Like History", pager.getAdapter().getPageTitle(0) + " "
                + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
        ListView[] pages = pages(activity);
        assertEquals("Anna,Bao,Chi,", names(pages[0]));
        // Index 1 is Bao after name sorting, holding both of its numbers in one row.
        assertEquals(2, activity.getArrContact().get(1).getNumber().size());
        // Anna and Bao start with different letters, so their sticky headers differ.
        assertNotEquals(activity.getAdapterContact().getHeaderId(0), activity.getAdapterContact().getHeaderId(1));
        assertEquals("Bao,", names(pages[1]));
        assertEquals("Anna,null,", names(pages[2]));
        assertEquals("anna@example.com", activity.getHistory().getItem(0).getMail());
        // The unknown caller matched no contact, so its mail is the empty string.
        assertEquals("", activity.getHistory().getItem(1).getMail());
        View call = activity.getHistory().getView(0, null, pages[2]);
        // 3675 seconds is 61 minutes and 15 seconds, shown as 61:15.
        assertEquals("61:15", ((TextView) call.findViewById(R.id.tvDruCallHistory)).getText().toString());
    }

    @Test
    public void heartLikesAndUnlikesAndTheLikeIsKeptForTheNextStart() {
        ActivityContact activity = phone.start().get();
        // Row 0 is Anna; liking appends her name and a comma to the saved list.
        tapHeart(activity, 0);
        assertEquals("Anna,", names(pages(activity)[1]));
        assertEquals("1102,Anna,", preferences().getString("name_save", null));

        // A second start reads the like back from preferences.
        activity = phone.start().get();
        assertEquals("Anna,", names(pages(activity)[1]));
        tapHeart(activity, 0);
        // Unliking removes her and leaves only the entry that was there before any like.
        assertEquals("", names(pages(activity)[1]));
        assertEquals("1102,", preferences().getString("name_save", null));
    }

    @Test
    public void unlikeRemovesOnlyThatNameFromTheKeptList() {
        ActivityContact activity = phone.start().get();
        // Likes Anna, Bao and Chi, then taps Bao again, so only Bao's name is cut and the others
        // keep their order.
        for (int pos : new int[]{0, 1, 2, 1}) {
            tapHeart(activity, pos);
        }
        assertEquals("1102,Anna,Chi,", preferences().getString("name_save", null));
        assertEquals("Anna,Chi,", names(pages(phone.start().get())[1]));
    }

    @Test
    public void searchFiltersByNamePrefixAndTheSearchActionHidesTheField() {
        ActivityContact activity = phone.start().get();
        click(activity, R.id.imSearch);
        // Opening search jumps to the Contact page and swaps the icon for the field.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vpContact)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtSearch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imSearch).getVisibility());

        // Mixed case still matches Bao, so the match ignores case.
        search(activity, "bA");
        assertEquals("Bao,", names(pages(activity)[0]));

        ((TextView) activity.findViewById(R.id.edtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search action closed the field and brought the icon back.
        assertEquals(View.GONE, activity.findViewById(R.id.edtSearch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imSearch).getVisibility());
    }

    @Test
    public void filterMatchesPrefixesOnlyAndAnEmptyQueryShowsAll() {
        ActivityContact activity = phone.start().get();
        // hi is inside Chi but not at its start, so nothing matches.
        search(activity, "hi");
        assertEquals("", names(pages(activity)[0]));
        search(activity, "");
        assertEquals("Anna,Bao,Chi,", names(pages(activity)[0]));
    }

    @Test
    public void likeWhileSearchingLikesThePersonOnShow() {
        ActivityContact activity = phone.start().get();
        search(activity, "c");
        // With c typed, row 0 is Chi rather than Anna, so the heart goes to the row on show.
        tapHeart(activity, 0);
        assertEquals("Chi,", names(pages(activity)[1]));
        assertTrue(activity.getAdapterContact().getItem(0).isLike());
        assertEquals("1102,Chi,", preferences().getString("name_save", null));
    }

    @Test
    public void dragFromEachPageOntoCallSmsAndMail() {
        preferences().edit().putString("name_save", "1102,Bao,").apply();
        ActivityContact activity = phone.start().get();
        // Calls need CALL_PHONE, so it is granted before any drop.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);

        drag(activity.getAdapterContact(), 0);
        // Anna has one number, so the drop calls it straight away with no dialog.
        dragEvent(activity, R.id.imAppCall, DragEvent.ACTION_DROP);
        Intent call = started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0901111111", call.getDataString());

        drag(activity.getContactLike(), 0);
        dragEvent(activity, R.id.imAppSms, DragEvent.ACTION_DROP);
        // Bao has two numbers, so a dialog lists them and item 1 is the second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("sms:0903333333", started(activity).getDataString());

        drag(activity.getHistory(), 0);
        dragEvent(activity, R.id.imAppMail, DragEvent.ACTION_DROP);
        // Mail opens a chooser; the send intent rides inside it as EXTRA_INTENT, carrying the mail
        // of history row 0.
        Intent mail = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"anna@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void dropsOnCalendarReminderAndTheOtherIconsFollowTheirRules() {
        ActivityContact activity = phone.start().get();
        // Row 1 is Bao, who has two numbers and no mail; the later drops reuse this drag.
        drag(activity.getAdapterContact(), 1);
        dragEvent(activity, R.id.imAppCalendar, DragEvent.ACTION_DROP);
        Intent event = started(activity);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Bao", event.getStringExtra(CalendarContract.Events.TITLE));
        // Each number is followed by a newline in the description.
        assertEquals("0902222222\n0903333333\n", event.getStringExtra(CalendarContract.Events.DESCRIPTION));

        dragEvent(activity, R.id.imAppReminder, DragEvent.ACTION_DROP);
        assertEquals("Bao", started(activity).getStringExtra(AlarmClock.EXTRA_MESSAGE));

        dragEvent(activity, R.id.imAppMail, DragEvent.ACTION_DROP);
        // Bao has no mail, so the mail drop shows a toast instead of a chooser.
        assertEquals("Chưa có mail trong danh bạ", ShadowToast.getTextOfLatestToast());

        dragEvent(activity, R.id.imAppCall, DragEvent.ACTION_DROP);
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // Permission is granted after the dialog is up, which works because it is checked on the
        // tap.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        shadowOf(numbers).clickOnItem(0);
        assertEquals("tel:0902222222", started(activity).getDataString());

        dragEvent(activity, R.id.imAppFace, DragEvent.ACTION_DROP);
        shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        drag(activity.getAdapterContact(), 0);
        dragEvent(activity, R.id.imAppCall, DragEvent.ACTION_DROP);
        // Null here covers both the face drop and the call after the permission is denied: neither
        // starts an activity.
        assertNull(started(activity));
    }

    @Test
    public void dragOverAnIconRipplesThatIcon() {
        ActivityContact activity = phone.start().get();
        int[][] iconAndRipple = {{R.id.imAppViper, R.id.ripAppViper}, {R.id.imAppSkyper, R.id.ripAppSkyper},
                {R.id.imAppFace, R.id.ripAppFace}, {R.id.imAppIntas, R.id.ripAppIntas}};
        for (int[] pair : iconAndRipple) {
            // Entering an icon starts its ripple and leaving stops it, checked for each of the
            // four pairs.
            dragEvent(activity, pair[0], DragEvent.ACTION_DRAG_ENTERED);
            assertTrue(((RippleBackground) activity.findViewById(pair[1])).isRippleAnimationRunning());
            dragEvent(activity, pair[0], DragEvent.ACTION_DRAG_EXITED);
            assertFalse(((RippleBackground) activity.findViewById(pair[1])).isRippleAnimationRunning());
        }
    }

    @Test
    public void tapsOnTheIconsOpenTheirAppsAndCallOpensTheDialPad() {
        ActivityContact activity = phone.start().get();
        click(activity, R.id.imAppCalendar);
        assertEquals(CalendarContract.Events.CONTENT_URI, started(activity).getData());
        click(activity, R.id.imAppMail);
        // Mail again opens a chooser wrapping a send intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) started(activity).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(activity, R.id.imAppReminder);
        assertEquals(AlarmClock.ACTION_SET_ALARM, started(activity).getAction());
        click(activity, R.id.imAppSms);
        // SMS with no one picked opens with an empty address.
        assertEquals("sms:", started(activity).getDataString());
        click(activity, R.id.imAppCall);
        // Call opens the dial pad instead of starting an activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNumCall).getVisibility());
    }

    @Test
    public void dialPadTypesDeletesCallsSavesAndCloses() {
        ActivityContact activity = phone.start().get();
        TextView number = (TextView) activity.findViewById(R.id.edtNumCall);
        // imCall opens the pad; the Sao and Thang keys type * and #.
        click(activity, R.id.imCall, R.id.imNum0, R.id.imNum9, R.id.imNumSao, R.id.imNumThang);
        assertEquals("09*#", number.getText().toString());
        click(activity, R.id.imDelCall);
        assertEquals("09*", number.getText().toString());
        // A long press on delete clears the whole number.
        activity.findViewById(R.id.imDelCall).performLongClick();
        assertEquals("", number.getText().toString());
        click(activity, R.id.imNumCall);
        // Calling with no number starts nothing.
        assertNull(started(activity));

        click(activity, R.id.imNum1, R.id.imNum2, R.id.imNumCall);
        Intent call = started(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12", call.getDataString());
        click(activity, R.id.imNumSave);
        Intent save = started(activity);
        // Save opens the contact insert screen with the typed number.
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, save.getType());
        assertEquals("12", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        click(activity, R.id.imCloseNum);
        assertEquals(View.GONE, activity.findViewById(R.id.rlNumCall).getVisibility());
        // Closing hides the pad and clears what was typed.
        assertEquals("", number.getText().toString());
    }

    @Test
    public void settingsKeepTheCheckBoxAndAPickedThemeRecreatesTheScreenInIt() {
        ActivityController<ActivityContact> controller = phone.start();
        ActivityContact activity = controller.get();
        click(activity, R.id.imSetting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSetting).getVisibility());
        click(activity, R.id.cbStartService);
        // One click stores false under key_start_service.
        assertFalse(preferences().getBoolean("key_start_service", true));

        RecyclerView themes = (RecyclerView) activity.findViewById(R.id.recyclerTheme);
        // The list is measured and laid out by hand so its rows exist and item 4 can be clicked.
        themes.measure(0, 0);
        themes.layout(0, 0, 1000, 100);
        themes.getChildAt(4).findViewById(R.id.imRowGridView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, preferences().getInt("theme", 0));
        // Picking a theme stores its index and recreates the activity, so the controller now holds
        // a new instance in red.
        assertNotEquals(activity, controller.get());
        assertEquals(R.drawable.red, windowBackground(controller.get()));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void themeIndexMapsToItsStyleAndOthersToWhite() {
        // Indexes 1 and 3 map to their styles; 7 has none and falls back to white.
        int[][] indexAndBackground = {{1, android.R.color.black}, {3, R.drawable.green}, {7, android.R.color.white}};
        for (int[] pair : indexAndBackground) {
            preferences().edit().putInt("theme", pair[0]).apply();
            assertEquals(pair[1], windowBackground(phone.start().get()));
        }
    }

    @Test
    public void backClosesDialPadThenSettingsThenLeavesAndLeavingStartsTheService() {
        ActivityController<ActivityContact> controller = phone.start();
        ActivityContact activity = controller.get();
        click(activity, R.id.imCall, R.id.imSetting);
        // Back closes the dial pad first while settings stay open, then settings, then the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rlNumCall).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSetting).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.llSetting).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Stopping after leaving starts MyService while the box is left ticked.
        controller.pause().stop();
        assertEquals(MyService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingWithTheBoxOffStartsNoServiceButFinishes() {
        ActivityController<ActivityContact> controller = phone.start();
        click(controller.get(), R.id.imSetting, R.id.cbStartService);
        // With the box unticked, stopping starts no service, yet the activity still finishes.
        controller.pause().stop();
        assertNull(shadowOf(controller.get().getApplication()).getNextStartedService());
        assertTrue(controller.get().isFinishing());
    }
}
