/*
 * Runs the app's main screen: a three-page contact pager (contacts, liked contacts, call history),
 * a slide-up dial pad, a row of app icons that take dragged contacts, and a theme picker. onCreate
 * applies the saved theme, stops MyService and sets its start flag, then builds the views;
 * LoadData fills the shared lists in the background and hands them back through result(). A drag
 * starts in move(), which stores the chosen contact's name, mail and numbers in fields; onDrag
 * then runs ripples over the icons and calls startApp on drop, which builds an intent from those
 * fields. update() toggles a contact's like flag and keeps a comma-separated name list in
 * SharedPreferences. onStop starts MyService again when the flag allows it, and finishes the
 * activity unless a theme change caused the stop.
 */
package com.branevan.covericontact;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.branevan.covericontact.adapter.AdaptarContactLike;
import com.branevan.covericontact.adapter.AdapterCallHistory;
import com.branevan.covericontact.adapter.AdapterContact;
import com.branevan.covericontact.adapter.AdapterViewPager;
import com.branevan.covericontact.dialog.DialogNum;
import com.branevan.covericontact.fragment.FragmentContact;
import com.branevan.covericontact.loaddata.LoadData;
import com.branevan.covericontact.loaddata.ResultDataToAsyncTask;
import com.branevan.covericontact.recyclerview.Position;
import com.branevan.covericontact.recyclerview.RecycleViewAdapter;
import com.branevan.covericontact.row.RowCallHistory;
import com.branevan.covericontact.row.RowContact;
import com.branevan.covericontact.service.MyService;
import com.branevan.covericontact.updatecontactlike.UpdateContactLike;
import com.skyfishjy.library.RippleBackground;

import github.chenupt.multiplemodel.viewpager.PagerModelManager;
import github.chenupt.springindicator.SpringIndicator;
import github.chenupt.springindicator.viewpager.ScrollerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click, drag and touch listener for its views, and the callback object
 * for loaded data, like updates and theme picks.
 */
public class ActivityContact extends FragmentActivity implements View.OnClickListener, ResultDataToAsyncTask, UpdateContactLike, View.OnDragListener, Position, View.OnTouchListener {
    private ScrollerViewPager viewPager;
    private AdapterViewPager adapter;
    private AdapterContact adapterContact;
    private AdapterCallHistory history;
    private AdaptarContactLike contactLike;
    private ArrayList<RowContact> arrContact;
    private ArrayList<RowContact> arrContactLike;
    private ArrayList<RowCallHistory> arrCallHistory;
    private DialogNum dialogNum;
    private EditText edtNumCall;
    private EditText edtSearch;
    private CheckBox cbStartService;
    private ImageView imSearch;
    private String mail;
    private String name;
    private ArrayList<String> num;
    private RelativeLayout rlCall;
    private boolean updateTheme;
    private LinearLayout llSetting;
    private SharedPreferences preferences;
    /**
     * SharedPreferences key holding the chosen theme index, 0 to 4.
     */
    private static final String THEME = "theme";

    /**
     * Maps a stored theme index to a style resource, reusing the parameter to hold the result: 1
     * dark, 2 blue, 3 green, 4 red. Any other value, including the default 0 or an out-of-range
     * number, gives theme_while. For example, a stored 3 returns R.style.theme_green.
     */
    private
    int theme(int theme) {
        switch (theme) {
            case 1:
                theme = R.style.theme_dark;
                break;
            case 2:
                theme = R.style.theme_blue;
                break;
            case 3:
                theme = R.style.theme_green;
                break;
            case 4:
                theme = R.style.theme_red;
                break;
            default:
                theme = R.style.theme_while;
                break;
        }
        return theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(MyService.MY_SHAREDPREFERENCES, MODE_PRIVATE);
        int theme=preferences.getInt(THEME, 0);
        // setTheme must run before setContentView so the inflated views pick up the style.
        setTheme(theme(theme));

        setContentView(R.layout.activity_contact);
        // The service is stopped while this screen is in use; onStop starts it again if
        // KEY_START_SERVICE is still true.
        stopService(new Intent(this, MyService.class));

        SharedPreferences.Editor editor = preferences.edit();
        // Every create resets the flag to true, matching the checkbox that initView shows as
        // checked, so unchecking it lasts only until the next create.
        editor.putBoolean(MyService.KEY_START_SERVICE, true);
        editor.apply();
            MobileAds.initialize( this , getResources().getString(R.string.id_app));
        // Order matters: initViewMove fills ripApp, and initView creates the handler, params and
        // ripNumCall that animClickNumCall needs before any key is pressed.
        initViewMove();
        initView();
        initViewCall();
        initSetting();
    }

    /**
     * Binds all 14 keypad views, including save and call, to onClick. A short press on delete
     * removes one character there; a long press clears the whole number.
     */
    private void initViewCall() {
        rlCall = (RelativeLayout) findViewById(R.id.rlNumCall);
        edtNumCall = (EditText) findViewById(R.id.edtNumCall);
        for (int aNumCall : numCall) {
            TextView tvNum = (TextView) findViewById(aNumCall);
            tvNum.setOnClickListener(this);
        }
        findViewById(R.id.imDelCall).setOnClickListener(this);
        findViewById(R.id.imDelCall).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                phoneNumber = "";
                edtNumCall.setText(phoneNumber);
                return true;
            }
        });
    }

    /**
     * Only the first 12 slots are filled by initViewMove, which loops over the 12 icons in numApp,
     * so the last slot stays null; stopRipp skips null entries.
     */
    private RippleBackground[] ripApp = new RippleBackground[13];
    /**
     * Digits typed on the dial pad; every change is copied into edtNumCall.
     */
    private String phoneNumber = "";
    /**
     * The keypad ripple that is animating now, or that animated last; animClickNumCall and the
     * runnable both act on it.
     */
    private RippleBackground ripNumCall;
    /**
     * One shared params object, reused for whichever app ripple is shown; each addRule replaces
     * the anchor from the previous icon.
     */
    private RelativeLayout.LayoutParams paramsApp;
    private RelativeLayout rlMove;

    /**
     * ripId and numApp are paired by index, so ripApp[i] is the ripple for icon numApp[i];
     * moveToApp relies on this pairing. Each icon is a drop target, a touch target and a click
     * target.
     */
    private void initViewMove() {

        int[] ripId = {R.id.ripAppCall, R.id.ripAppSms, R.id.ripAppMail, R.id.ripAppCalendar, R.id.ripAppReminder
                , R.id.ripAppViper, R.id.ripAppSkyper, R.id.ripAppFace, R.id.ripAppIntas, R.id.ripAppTele, R.id.ripAppTwt, R.id.ripAppZalo};
        for (int i = 0; i < numApp.length; i++) {
            ripApp[i] = (RippleBackground) findViewById(ripId[i]);
            ImageView imageView = (ImageView) findViewById(numApp[i]);
            imageView.setOnDragListener(this);
            imageView.setOnTouchListener(this);
            imageView.setOnClickListener(this);
        }
    }

    /**
     * Index equals digit for 0 to 9; 10 is star, 11 is hash, 12 is save and 13 is call. onClick
     * relies on this order.
     */
    private int[] numCall = {R.id.imNum0, R.id.imNum1, R.id.imNum2, R.id.imNum3, R.id.imNum4, R.id.imNum5, R.id.imNum6
            , R.id.imNum7, R.id.imNum8, R.id.imNum9, R.id.imNumSao, R.id.imNumThang, R.id.imNumSave, R.id.imNumCall};
    private int[] numApp = {R.id.imAppCall, R.id.imAppSms, R.id.imAppMail, R.id.imAppCalendar, R.id.imAppReminder
            , R.id.imAppViper, R.id.imAppSkyper, R.id.imAppFace, R.id.imAppIntas, R.id.imAppTele, R.id.imAppTwt
            , R.id.imAppZalo};
    /**
     * Twelve ripples: 0 to 9 for the digits, 10 for save, 11 for call. Star and hash have none,
     * which is why the digit branch in onClick is the only one there that animates.
     */
    private int[] ripNum = {R.id.ripNum0, R.id.ripNum1, R.id.ripNum2, R.id.ripNum3, R.id.ripNum4, R.id.ripNum5,
            R.id.ripNum6, R.id.ripNum7, R.id.ripNum8, R.id.ripNum9, R.id.ripNumSave, R.id.ripNumCall};

    private void initView() {
        // Sized to the keypad ripple dimension and reused by every animClickNumCall call.
        params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.size_rip_num_call),
                (int) getResources().getDimension(R.dimen.size_rip_num_call));
        handler = new Handler();
        paramsApp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.h320dp),
                (int) getResources().getDimension(R.dimen.h320dp));

        rlMove = (RelativeLayout) findViewById(R.id.rlMove);
        rlMove.setOnDragListener(this);

        viewPager = (ScrollerViewPager) findViewById(R.id.vpContact);
        SpringIndicator springIndicator = (SpringIndicator) findViewById(R.id.indicator);
        PagerModelManager manager = new PagerModelManager();

        // Adds three pages, one for each title, each paired with the index 0, 1 or 2 from
        // getBgRes.
        manager.addCommonFragment(FragmentContact.class, getBgRes(), getTitles());

        adapter = new AdapterViewPager(getSupportFragmentManager(), manager);
        viewPager.setAdapter(adapter);
        viewPager.fixScrollSpeed();
        // Opens on the middle page, Like.
        viewPager.setCurrentItem(1);
        springIndicator.setViewPager(viewPager);
        // The lists start empty, and the adapters wrap these same objects, so result() can addAll
        // into them and notifyDataSetChanged shows the new rows.
        arrContactSearch = new ArrayList<>();
        arrContact = new ArrayList<>();
        adapterContact = new AdapterContact(this, R.layout.row_contact, arrContact, ActivityContact.this);
        arrCallHistory = new ArrayList<>();
        history = new AdapterCallHistory(this, R.layout.row_list_call_history, arrCallHistory, ActivityContact.this);
        arrContactLike = new ArrayList<>();
        contactLike = new AdaptarContactLike(this, R.layout.row_contact, arrContactLike, ActivityContact.this);

        // Runs in the background and delivers its lists through result().
        LoadData loadData = new LoadData(this, this);
        loadData.execute();

        ImageView imCall = (ImageView) findViewById(R.id.imCall);
        imSearch = (ImageView) findViewById(R.id.imSearch);
        ImageView imSetting = (ImageView) findViewById(R.id.imSetting);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    searchOk();
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke re-filters the contact adapter with the whole current text.
                adapterContact.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        imCall.setOnClickListener(this);
        imSearch.setOnClickListener(this);
        imSetting.setOnClickListener(this);

        num = new ArrayList<String>();

        dialogNum = new DialogNum(ActivityContact.this);
        ImageView imCloseNum = (ImageView) findViewById(R.id.imCloseNum);
        imCloseNum.setOnClickListener(this);

        // Gives animClickNumCall a non-null ripple to test on the first key press.
        ripNumCall = (RippleBackground) findViewById(R.id.ripNum1);
        llSetting = (LinearLayout) findViewById(R.id.llSetting);
        cbStartService = (CheckBox) findViewById(R.id.cbStartService);
        // Shown checked to match the true flag written in onCreate.
        cbStartService.setChecked(true);
        cbStartService.setOnClickListener(this);
    }

    /**
     * Five theme swatches. callPos saves the position it receives as the index that theme() reads,
     * where 0 is white, 1 dark, 2 blue, 3 green and 4 red, the same order as this list.
     */
    private void initSetting() {
        ArrayList<Integer> arrTheme = new ArrayList<>();
        arrTheme.add(R.drawable.whilee);
        arrTheme.add(R.drawable.black);
        arrTheme.add(R.drawable.blue);
        arrTheme.add(R.drawable.green);
        arrTheme.add(R.drawable.red);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerTheme);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecycleViewAdapter recycleViewAdapter = new RecycleViewAdapter(this, arrTheme, this);
        recyclerView.setAdapter(recycleViewAdapter);
    }

    private ArrayList<RowContact> arrContactSearch;

    /**
     * Rebuilds the liked list from each contact's like flag, in arrContact order. It clears in
     * place so the adapter's reference to this list stays valid.
     */
    private void initArrContactLike() {
        arrContactLike.clear();
        for (RowContact rowContact : arrContact) {
            if (rowContact.isLike()) {
                arrContactLike.add(rowContact);
            }
        }
    }

    /**
     * Page titles, in the order the pager shows them.
     */
    private List<String> getTitles() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Contact");
        list.add("Like");
        list.add("History");
        return list;
    }

    private List<Integer> getBgRes() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        return list;
    }

    /**
     * Appends the loaded rows rather than replacing the lists. arrContactSearch also starts as the
     * full contact list, so update() can map positions before any search has narrowed it.
     */
    @Override
    public void result(ArrayList<RowContact> arrContact, ArrayList<RowContact> arrContactLike,
                       ArrayList<RowCallHistory> arrCallHistory) {
        this.arrContact.addAll(arrContact);
        this.arrContactLike.addAll(arrContactLike);
        this.arrCallHistory.addAll(arrCallHistory);
        arrContactSearch.addAll(arrContact);
        adapterContact.notifyDataSetChanged();
        contactLike.notifyDataSetChanged();
        history.notifyDataSetChanged();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cbStartService:
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the checkbox state; onStop reads it to decide whether to restart the
                // service.
                editor.putBoolean(MyService.KEY_START_SERVICE, cbStartService.isChecked());
                editor.apply();
                break;
            case R.id.imAppCalendar:
                // Tapping the icon opens a blank busy calendar event; a contact dropped on it goes
                // through startApp instead, which fills in the title and details.
                Intent intent =
                        new Intent(Intent.ACTION_INSERT).setData(
                                CalendarContract.Events.CONTENT_URI).putExtra(
                                CalendarContract.Events.AVAILABILITY,
                                CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
                break;
            case R.id.imAppCall:
                showLayoutCall();
                break;
            case R.id.imAppMail:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "my subject");
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                break;
            case R.id.imAppReminder:
                Intent openClockIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                openClockIntent.putExtra(AlarmClock.EXTRA_MESSAGE, "name");
                startActivity(openClockIntent);
                break;
            case R.id.imAppSms:
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                startActivity(sendIntent);
                break;
            case R.id.imCall:
                showLayoutCall();
                break;
            // Closing the pad discards the typed number before sliding it out.
            case R.id.imCloseNum:
                phoneNumber = "";
                edtNumCall.setText(phoneNumber);
                rlCall.startAnimation(AnimationUtils.loadAnimation(
                        ActivityContact.this, R.anim.abc_slide_out_bottom));
                rlCall.setVisibility(View.GONE);
                break;

            case R.id.imDelCall:
                // For example, "123" becomes "12"; an empty number is left as it is.
                if (phoneNumber.length() > 0) {
                    phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
                    edtNumCall.setText(phoneNumber);
                }
                break;
            case R.id.imNumCall:
                // The call key uses ripple 11 and keypad entry 13. An empty number skips the call,
                // and any exception from starting it, such as one raised by a missing permission,
                // only shows a toast.
                animClickNumCall(ripNum[11], numCall[13]);
                if (!phoneNumber.equals("")) {
                    try {
                        this.startActivity(new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + Uri.encode(phoneNumber))));
                    } catch (Exception e) {
                        Toast.makeText(this, "Khong the goi", Toast.LENGTH_LONG).show();

                    }
                }
                break;
            case R.id.imNumSave:
                // Opens the contacts insert screen with the typed number filled in; this runs even
                // when the number is empty.
                animClickNumCall(ripNum[10], numCall[12]);
                Intent intentSave = new Intent(Intent.ACTION_INSERT);
                intentSave.setType(ContactsContract.Contacts.CONTENT_TYPE);
                intentSave.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                startActivity(intentSave);
                break;
            case R.id.imSearch:
                // Search covers the Contact page, so the pager moves there first.
                viewPager.setCurrentItem(0);
                edtSearch.setVisibility(View.VISIBLE);
                edtSearch.requestFocus();

                // The keyboard request is delayed 200 ms so it comes after the field has become
                // visible and taken focus.
                edtSearch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 200);
                imSearch.setVisibility(View.GONE);

                break;

            case R.id.imSetting:
                llSetting.setVisibility(View.VISIBLE);
                break;
            default:
                // Only keys 0 to 11 reach this branch, because save and call have their own cases.
                // Appending the int index adds its digit, for example "12" plus 7 gives "127"; 10
                // adds "*" and 11 adds "#".
                for (int i = 0; i < numCall.length; i++) {
                    if (view.getId() == numCall[i]) {
                        if (i < 10) {
                            animClickNumCall(ripNum[i], numCall[i]);
                            phoneNumber += i;
                            edtNumCall.setText(phoneNumber);
                        } else if (i == 10) {
                            phoneNumber += "*";
                            edtNumCall.setText(phoneNumber);
                        } else {
                            phoneNumber += "#";
                            edtNumCall.setText(phoneNumber);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Stops any running key ripple and its pending stop, then anchors the ripple's top-left to the
     * pressed key. Negative margins centre the larger ripple on the key: margin = (ripple size −
     * key size) / 2, so an 80 px ripple over a 60 px key moves up and left by 10 px. The runnable
     * stops it after 300 ms.
     */
    private void animClickNumCall(int idRip, int idNum) {
        if (ripNumCall.isRippleAnimationRunning()) {
            ripNumCall.stopRippleAnimation();
            handler.removeCallbacks(runnable);

        }
        params.addRule(RelativeLayout.ALIGN_LEFT, idNum);
        params.addRule(RelativeLayout.ALIGN_TOP, idNum);
        int margin = (int) (getResources().getDimension(R.dimen.size_rip_num_call) - getResources().getDimension(R.dimen.size_num_call)) / 2;
        params.setMargins(-margin, -margin, 0, 0);
        ripNumCall = (RippleBackground) findViewById(idRip);
        ripNumCall.setLayoutParams(params);
        ripNumCall.startRippleAnimation();
        handler.postDelayed(runnable, 300);
    }

    /**
     * Closes the search field and keyboard before the dial pad slides in.
     */
    private void showLayoutCall() {
        searchOk();
        rlCall.setVisibility(View.VISIBLE);
        rlCall.setOnClickListener(this);
        rlCall.startAnimation(AnimationUtils.loadAnimation(
                ActivityContact.this, R.anim.abc_slide_in_bottom));
    }

    /**
     * The getters below return the live lists and adapters, not copies, so changes made through
     * them show in this activity's views.
     */
    public AdapterContact getAdapterContact() {
        return adapterContact;
    }

    public AdaptarContactLike getContactLike() {
        return contactLike;
    }

    public AdapterCallHistory getHistory() {
        return history;
    }

    /**
     * Copies into the existing list so that move() and update(), which both index
     * arrContactSearch, see the rows on show.
     */
    public void setArrContactSearch(ArrayList<RowContact> arrContactSearch) {
        this.arrContactSearch.clear();
        this.arrContactSearch.addAll(arrContactSearch);
    }

    public ArrayList<RowContact> getArrContact() {
        return arrContact;
    }

    public ArrayList<RowContact> getArrContactLike() {
        return arrContactLike;
    }

    /**
     * Rebuilds the liked list after a like change and refreshes the pager.
     */
    public void updateContact() {
        initArrContactLike();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update(int pos) {
        // pos indexes the rows on show, which a search may have filtered; the same person is
        // looked up in arrContact.
        pos = arrContact.indexOf(arrContactSearch.get(pos));
        // After the flag flips, the comma list of names saved under NAME_SAVE is updated; it
        // defaults to "1102," when nothing is stored yet.
        arrContact.get(pos).setLike(!arrContact.get(pos).isLike());
        adapterContact.notifyDataSetChanged();
        updateContact();
        String nameSave = preferences.getString(MyService.NAME_SAVE, "1102" + ",");
        if (arrContact.get(pos).isLike()) {
            // A like appends "name," to the end.
            nameSave += arrContact.get(pos).getName() + ",";
        } else {
            // count marks the start of the current item. At each comma, the text from count up to
            // the comma is compared with the name, and the first match is cut out together with
            // its comma. For example, removing Bob from "1102,Ann,Bob,": the commas are at 4, 8
            // and 12, the item from 9 to 12 is "Bob", and the result is "1102,Ann,".
            int count = 0;
            for (int i = 0; i < nameSave.length(); i++) {
                if (nameSave.substring(i, i + 1).equals(",")) {
                    if (nameSave.substring(count, i).equals(arrContact.get(pos).getName())) {
                        nameSave = nameSave.substring(0, count) + nameSave.substring(i + 1);
                        break;
                    } else {
                        count = i + 1;
                    }
                }
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(MyService.NAME_SAVE, nameSave);
        editor.apply();
    }

    /**
     * Darkens rlMove to show the drop area, which ACTION_DRAG_ENDED undoes, then starts a drag
     * with the row view as local state. It records the contact from the list behind the page: 0
     * uses the rows on show in arrContactSearch, 1 the liked list, and 2 a history entry with its
     * single number. Any other page index keeps the previous values.
     */
    @Override
    public void move(int numFragment, int pos, View v) {
        rlMove.setBackgroundResource(R.color.bg_view_move);
        ClipData clipData = ClipData.newPlainText("", "");
        View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);
        v.startDrag(clipData, dragShadowBuilder, v, 0);
        switch (numFragment) {
            case 0:
                mail = arrContactSearch.get(pos).getMail();
                name = arrContactSearch.get(pos).getName();
                num.clear();
                num.addAll(arrContactSearch.get(pos).getNumber());
                break;
            case 1:
                mail = arrContactLike.get(pos).getMail();
                name = arrContactLike.get(pos).getName();
                num.clear();
                num.addAll(arrContactLike.get(pos).getNumber());
                break;
            case 2:
                mail = arrCallHistory.get(pos).getMail();
                name = arrCallHistory.get(pos).getName();
                num.clear();
                num.add(arrCallHistory.get(pos).getNum());
                break;
        }
    }

    /**
     * The same listener serves rlMove and every app icon. Entering an icon starts its ripple, and
     * entering rlMove stops ripples through moveToApp; leaving an icon stops them. A drop
     * refreshes all three lists and launches the icon's app. Returning true for every event,
     * including ACTION_DRAG_STARTED, keeps these views receiving the rest of the drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                moveToApp(view.getId());
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                if (view.getId() != R.id.rlMove) {
                    stopRipp();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                rlMove.setBackgroundResource(R.color.tranperent);
                break;
            case DragEvent.ACTION_DROP:
                stopRipp();
                contactLike.notifyDataSetChanged();
                history.notifyDataSetChanged();
                adapterContact.notifyDataSetChanged();
                startApp(view.getId());
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
        }
        return true;
    }

    /**
     * Builds the intent from the name, mail and num fields stored by move(). A drop on rlMove or
     * on an icon not listed here does nothing.
     */
    private void startApp(int id) {
        switch (id) {
            case R.id.imAppCalendar:
                String local = "";
                // Puts each number on its own line; for example, ["123", "456"] gives
                // "123\n456\n".
                for (int i = 0; i < num.size(); i++) {
                    local += num.get(i) + "\n";
                }
                Intent intent =
                        new Intent(Intent.ACTION_INSERT).setData(
                                CalendarContract.Events.CONTENT_URI)
                                .putExtra(CalendarContract.Events.TITLE, name)
                                .putExtra(CalendarContract.Events.DESCRIPTION, local)
                                .putExtra(CalendarContract.Events.AVAILABILITY,
                                        CalendarContract.Events.AVAILABILITY_BUSY)
                                .putExtra(Intent.EXTRA_EMAIL, mail);
                startActivity(intent);
                break;
            case R.id.imAppMail:
                // Mail needs an address, so a contact without one only gets a toast.
                if (mail != null) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "my subject");
                    startActivity(Intent.createChooser(emailIntent,
                            "Send mail..."));
                } else {
                    Toast.makeText(this, "Chưa có mail trong danh bạ", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imAppReminder:
                Intent i;
                try {
                    i = new Intent(AlarmClock.ACTION_SET_ALARM);
                    i.putExtra(AlarmClock.EXTRA_MESSAGE, name);
                } catch (Exception e) {
                    i = new Intent(AlarmClock.ACTION_SET_ALARM);
                    i.putExtra(AlarmClock.EXTRA_MESSAGE, name);
                    i.putExtra(AlarmClock.EXTRA_HOUR, 11);
                    i.putExtra(AlarmClock.EXTRA_MINUTES, 2);
                }
                startActivity(i);
                break;
            case R.id.imAppSms:
                // With more than one number, the dialog asks the user to pick one; mode 1 is used
                // here for SMS and mode 0 for calls.
                if (num.size() > 1) {
                    dialogNum.showDialog(num, 1);
                } else {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:" + num.get(0)));
                    startActivity(sendIntent);
                }
                break;
            case R.id.imAppCall:
                if (num.size() > 1) {
                    dialogNum.showDialog(num, 0);
                } else {
                    try {
                        // Without CALL_PHONE permission the drop places no call and shows no
                        // message.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            this.startActivity(new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + Uri.encode(num.get(0)))));
                        }

                    } catch (Exception e) {
                        Toast.makeText(this, "Khong the goi", Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }

    private RelativeLayout.LayoutParams params;
    private Handler handler;
    /**
     * Stops the ripple ripNumCall points to when the runnable runs, which is the one the last key
     * press started.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ripNumCall.stopRippleAnimation();
            handler.removeCallbacks(this);
        }
    };

    /**
     * Anchors the shared ripple params to the icon's right and top edges, then pulls them outward
     * by (h320dp − row height) / 2 on the top and right. It then finds the icon's index in numApp
     * and starts the ripple at the same index.
     */
    private void moveToApp(int idApp) {
        if (idApp != R.id.rlMove) {
            paramsApp.addRule(RelativeLayout.ALIGN_RIGHT, idApp);
            paramsApp.addRule(RelativeLayout.ALIGN_TOP, idApp);
            int margin = (int) (getResources().getDimension(R.dimen.h320dp) - getResources().getDimension(R.dimen.height_row_contact)) / 2;
            paramsApp.setMargins(0, -margin, -margin, 0);
            for (int i = 0; i < numApp.length; i++) {
                if (numApp[i] == idApp) {
                    ripApp[i].setLayoutParams(paramsApp);
                    ripApp[i].startRippleAnimation();
                    break;
                }
            }
        } else {
            stopRipp();
        }
    }

    /**
     * Stops only the first running ripple it finds, then breaks.
     */
    private void stopRipp() {
        for (RippleBackground rip : ripApp) {
            if (rip != null && rip.isRippleAnimationRunning()) {
                rip.stopRippleAnimation();
                break;
            }
        }
    }

    /**
     * Hides the search field and the keyboard and brings back the search icon; the filter already
     * applied stays.
     */
    public void searchOk() {
        edtSearch.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        imSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Back closes the dial pad first, clearing its number, then the settings panel, and only then
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (rlCall.getVisibility() == View.VISIBLE) {
            phoneNumber = "";
            edtNumCall.setText(phoneNumber);
            rlCall.startAnimation(AnimationUtils.loadAnimation(
                    ActivityContact.this, R.anim.abc_slide_out_bottom));
            rlCall.setVisibility(View.GONE);
        } else if (llSetting.getVisibility() == View.VISIBLE) {
            llSetting.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reads the flag again so the latest checkbox choice decides whether the service runs
        // while this screen is hidden.
        preferences = getSharedPreferences(MyService.MY_SHAREDPREFERENCES, MODE_PRIVATE);
        if (preferences.getBoolean(MyService.KEY_START_SERVICE, false)) {
            startService(new Intent(this, MyService.class));
        }

        // A stop caused by recreate() after a theme pick keeps the activity; any other stop
        // finishes it. The flag is reset so only that one stop is spared.
        if(!updateTheme) {
            finish();
        }
        updateTheme = false;
    }

    /**
     * Saves the picked theme index, marks the coming stop as a theme change, and recreates the
     * activity so onCreate applies the new style.
     */
    @Override
    public void callPos(int pos) {
        Log.e("DEVLOG", pos + ":");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(THEME, pos);
        editor.apply();
        updateTheme=true;
        recreate();
    }
    /**
     * Only logs down and move events; returning false lets the touch continue to the click
     * listener on the same icons.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("DEVLOG", "ACTION_DOWN");
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                Log.e("DEVLOG", "ACTION_MOVE");
            }
            break;
        }
        return false;
    }
}
