/*
 * Shows a floating button as a system overlay window while the service runs. onCreate adds two
 * overlay views that share one LayoutParams, placed at the position saved in preferences: the
 * button view, and a drag view that stays hidden until a long press. A long press enters move
 * mode, in which dragging moves the drag view; on release the button snaps to the nearer side
 * edge, y is clamped and the position is saved. Outside move mode, a tap plays a Handler-driven
 * slide animation of the click image, and a horizontal swipe of over 50 pixels opens
 * ActivityContact.
 */
package com.branevan.covericontact.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branevan.covericontact.ActivityContact;
import com.branevan.covericontact.R;

public class MyService extends Service implements View.OnLongClickListener, View.OnTouchListener {


    public static final String MY_SHAREDPREFERENCES = "my_sharedpreferences";
    public static final String KEY_START_SERVICE = "key_start_service";
    public static final String NAME_SAVE = "name_save";


    private static final String KEY_X = "key_x";
    private static final String KEY_Y = "key_y";

    private int h;
    private int w;

    private int index;
    private int x;
    private int y;

    /**
     * Shared by both overlay windows, so any change to it moves whichever window is updated next.
     */
    private WindowManager.LayoutParams params;
    private WindowManager manager;

    private SharedPreferences sharedPreferences;

    private View mViewMove;
    private View mView;
    private LinearLayout layoutOpen;
    private ImageView imClick;

    private boolean flagMove;
    /**
     * Last ACTION_MOVE offsets within layoutOpen; release commits these values, not the ACTION_UP
     * coordinates.
     */
    private int xMove;
    private int yMove;

    private Handler handler;
    /**
     * The animation counters step by 8 px. countAnimOpen climbs from -80 to 0 in 10 frames, then
     * countAnimClose falls from 0 to -80 in 10 frames, after which both reset.
     */
    private int countAnimOpen = -80;
    private int countAnimClose;

    private boolean dockLeft = true;
    private boolean lockUpdateLayout;

    private RelativeLayout.LayoutParams paramsAnim;

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();

        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.service_button, null);
        mViewMove = inflater.inflate(R.layout.view_move, null);

        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START;
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.format = PixelFormat.TRANSLUCENT;

        sharedPreferences = getSharedPreferences(MY_SHAREDPREFERENCES, Context.MODE_PRIVATE);
        x = sharedPreferences.getInt(KEY_X, 0);
        y = sharedPreferences.getInt(KEY_Y, 0);

        params.x = x;
        params.y = y;

        manager.addView(mViewMove, params);
        manager.addView(mView, params);
        mViewMove.setVisibility(View.GONE);

        layoutOpen = (LinearLayout) mView.findViewById(R.id.layoutOpen);
        imClick = (ImageView) mView.findViewById(R.id.imClick);

        // Release always snaps x to 0 or to the right-edge value, so x == 0 means the left side
        // and any other saved x means the right.
        if (x == 0) {
            dockLeft = true;
            imClick.setImageResource(R.drawable.shape_im_click_left);
        } else {
            dockLeft = false;
            imClick.setImageResource(R.drawable.shape_im_click_right);
        }

        // One view gets all three listeners. onTouch returns false outside move mode, so the
        // view's own long-click and click detection still runs.
        layoutOpen.setOnLongClickListener(this);
        layoutOpen.setOnTouchListener(this);

        layoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping any pending frame first keeps a single chain of posts. A tap made
                // mid-animation resumes from the current counters rather than restarting.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 50);
            }
        });

        paramsAnim = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.width_layout_open), (int) getResources().getDimension(R.dimen.height_layout_open));

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, which re-runs
        // onCreate with the saved position.
        return START_STICKY;
    }

    @Override
    public boolean onLongClick(View v) {
        // Swaps the button for the drag view and switches onTouch into move mode. Returning true
        // consumes the long press, so no click follows it.
        layoutOpen.setVisibility(View.GONE);
        mViewMove.setVisibility(View.VISIBLE);
        flagMove = true;
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (flagMove) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are relative to layoutOpen, so they are added to the
                    // committed x and y, and y is shifted up by the height dimension. Only the
                    // drag window is re-laid out here.
                    xMove = (int) event.getX();
                    yMove = (int) event.getY();
                    params.y = (int) (yMove + y - getResources().getDimension(R.dimen.height_layout_open));
                    params.x = xMove + x;
                    updateView();
                    break;
                case MotionEvent.ACTION_UP:
                    flagMove = false;
                    // The compound y += float narrows back to int by truncation. Example: y = 100,
                    // yMove = 250 and a height of 160 give y = 190.
                    x += xMove;
                    y += (yMove - getResources().getDimension(R.dimen.height_layout_open));
                    //kiem tra x
                    if (x > (w / 2)) {
                        // Snap to the nearer edge. With w = 1080, x = 600 is past 540, so x
                        // becomes 1080 minus the button width; x = 300 would become 0.
                        x = (int) (w - getResources().getDimension(R.dimen.width_layout_open));
                        dockLeft = false;
                        imClick.setImageResource(R.drawable.shape_im_click_right);
                    } else {
                        x = 0;
                        dockLeft = true;
                        imClick.setImageResource(R.drawable.shape_im_click_left);
                    }
                    //kiem tra y
                    if (y >= ((h - getResources().getDimension(R.dimen.height_layout_open)) / 2)) {
                        // Gravity.START sets no vertical gravity, so the window is centred
                        // vertically and y is an offset from the middle. With h = 1920 and a
                        // height of 160, the upper limit is 880.
                        y = (int) ((h - getResources().getDimension(R.dimen.height_layout_open)) / 2);
                    } else if (y <= -530) {
                        y = -530;
                    }

                    params.x = x;
                    params.y = y;
                    manager.updateViewLayout(mViewMove, params);
                    manager.updateViewLayout(mView, params);

                    layoutOpen.setVisibility(View.VISIBLE);
                    mViewMove.setVisibility(View.GONE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(KEY_X, x);
                    editor.putInt(KEY_Y, y);
                    editor.apply();
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    index = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only horizontal travel counts. A down at x 10 and an up at x 75 give 65,
                    // which is over 50, so the contact screen opens.
                    index = Math.abs((int) event.getX() - index);
                    if (index > 50) {
                        lockUpdateLayout = true;
                        handler.removeCallbacks(runnable);
                        Intent intent = new Intent(this, ActivityContact.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
            }
        }
        // Returns true only in move mode, so drags are consumed while taps and long presses reach
        // the view's handlers.
        return flagMove;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // In the open phase the margin goes -72, -64 … 0 when docked left, or the negated
            // values when docked right, one step every 35 ms.
            countAnimOpen += 8;
            if (countAnimOpen <= 0) {
                imClick.setVisibility(View.VISIBLE);
                if (dockLeft) {
                    paramsAnim.setMargins(countAnimOpen, 0, 0, 0);
                    imClick.setLayoutParams(paramsAnim);
                    updateView();
                } else {
                    paramsAnim.setMargins(-countAnimOpen, 0, 0, 0);
                    imClick.setLayoutParams(paramsAnim);
                    updateView();
                }
                handler.postDelayed(this, 35);
            } else {
                // The close phase starts once countAnimOpen passes 0 and returns the margin
                // through -8 … -80 in the same way.
                countAnimClose -= 8;
                if (countAnimClose >= -80) {
                    if (dockLeft) {
                        paramsAnim.setMargins(countAnimClose, 0, 0, 0);
                        imClick.setLayoutParams(paramsAnim);
                        updateView();
                    } else {
                        paramsAnim.setMargins(-countAnimClose, 0, 0, 0);
                        imClick.setLayoutParams(paramsAnim);
                        updateView();
                    }
                    handler.postDelayed(this, 35);
                } else {
                    countAnimOpen = -80;
                    countAnimClose = 0;
                    imClick.setVisibility(View.GONE);
                    updateView();
                    handler.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Applies params to the drag window only, and does nothing once lockUpdateLayout is set.
     */
    private void updateView() {
        if (!lockUpdateLayout) {
            manager.updateViewLayout(mViewMove, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A tap's animation may still be posted; it must not update the views removed below.
        handler.removeCallbacks(runnable);
        manager.removeView(mView);
        manager.removeView(mViewMove);
    }
}
