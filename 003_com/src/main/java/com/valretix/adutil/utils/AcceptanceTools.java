/*
 * Shows a draggable floating bubble over an activity window and, when the bubble is tapped, a
 * half-screen panel whose list shows one of three kinds of diagnostic text. open() stores the
 * activity, reads the window manager and display metrics, builds the base text once through
 * PlatformChecker.checkPlatform, then creates the bubble. Tapping the bubble builds the panel, and
 * its buttons load the base text, the collected config entries or the collected interface entries
 * into the list. setConfigInfo and setInterfaceInfo can be called at any time; they only append to
 * synchronized lists, and the list on screen changes only when a button is tapped. One shared
 * instance comes from getInstance, and show, hide and the panel rely on the window manager and
 * bubble that open creates.
 */
package com.valretix.adutil.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretix.common.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 验收工具，用于将基础信息、配置信息和接口调用信息展示在界面上
 */
public final class AcceptanceTools {

    private static final String TAG = "ValretixAds_AcceptanceTools";
    /**
     * Held weakly so the activity can still be collected; open compares against it to skip
     * rebuilding for the same activity.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Wrapped as synchronized because entries may be appended from other threads while updateInfo
     * copies the list.
     */
    private List<String> mInterfaceInfo = Collections.synchronizedList(new LinkedList<>());
    private List<String> mConfigInfo = Collections.synchronizedList(new LinkedList<>());
    private LinearLayout mFloatLayout;
    /**
     * True while the bubble is treated as attached. show and hide use it to avoid adding twice or
     * removing a view that is absent, and updateInfo drops updates while it is false.
     */
    private boolean mHasShown = false;
    private WindowManager mWindowManager;
    private RelativeLayout mRelativeLayout;
    /**
     * Filled in open; showMainView sizes the panel from it, e.g. a 1080x2340 display gives a
     * 1080x1170 panel.
     */
    private DisplayMetrics mDisplayMetrics;
    private Context mContext;
    private WindowManager.LayoutParams mFloatParams;
    /**
     * Empty until the first open, which fills it once from checkPlatform; later opens reuse it.
     */
    private String mBaseInfo = "";
    private ListView mListView;
    /**
     * Cleared by onDestroy, so the next getInstance returns a fresh object with empty lists and no
     * base text.
     */
    private static AcceptanceTools sInstance;
    private AcceptanceTools() {

    }

    /**
     * Synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized AcceptanceTools getInstance() {
        if (sInstance == null) {
            sInstance = new AcceptanceTools();
        }
        return sInstance;
    }

    /**
     * 销毁内存
     */
    public void onDestroy() {
        // Removal errors are printed and ignored, and the flag is cleared so a later show adds the
        // bubble again.
        if (mFloatLayout != null && mWindowManager != null && mHasShown) {
            try {
                mWindowManager.removeViewImmediate(mFloatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHasShown = false;
        }
        // The panel is removed only if still attached, because its close image may already have
        // removed it.
        if (mRelativeLayout != null && mRelativeLayout.isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(mRelativeLayout);
        }
        // Only the static reference is cleared; this object's fields keep their values.
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * 跳出广告页面或者界面不可见的时候隐藏杏仁
     */
    public void onStop() {
        // Skipped when open never ran, since hide would need the window manager and bubble.
        if (mFloatLayout != null && mWindowManager != null) {
            hide();
        }
    }


    /**
     * Builds the bubble as a 100x100 application window with the app icon as its background,
     * attaches the drag and tap handling, and adds it on the UI thread.
     */
    private void createFloatView(final Activity activity) {
        mFloatParams = new WindowManager.LayoutParams();
        String pkName = mContext.getPackageName();
        // The result is only logged; the window type below is the same whether or not the
        // permission is granted.
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                mContext.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkName));
        Log.e(TAG, "permission:" + permission);
        mFloatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mFloatParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the 100x100 bubble reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the activity.
        mFloatParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatParams.width = 100;
        mFloatParams.height = 100;
        mFloatLayout = new LinearLayout(activity);
        mFloatLayout.setBackgroundColor(Color.GREEN);
        PackageManager pm = mContext.getPackageManager();
        Drawable icon = mContext.getApplicationInfo().loadIcon(pm);
        // The icon replaces the green colour set on the line before.
        mFloatLayout.setBackgroundDrawable(icon);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float startDownX;
            float startDownY;
            float downY;
            float moveX;
            float moveY;

            // 用于判断用户是否手动拖拽
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the click listener does not fire; DOWN and
                // an UP at the start point return false, so the view sees a plain tap as a click.
                boolean isDrag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDownX = downX = event.getRawX();
                        startDownY = downY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        // Moves by the change since the last event, e.g. rawX going from 300 to
                        // 320 moves the bubble 20 pixels right; downX is then reset so the next
                        // move is measured from here.
                        updateViewPosition(moveX - downX, moveY - downY);
                        downX = moveX;
                        downY = moveY;
                        isDrag = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getRawX();
                        float upY = event.getRawY();
                        // A tap counts as a click only if it ends at exactly the starting point; a
                        // difference of even one pixel counts as a drag and suppresses the click.
                        if (upX != startDownX || upY != startDownY) {
                            isDrag = true;
                        }
                        break;
                    default:
                        // Any other action, such as CANCEL, is consumed.
                        isDrag = true;
                        break;
                }
                return isDrag;
            }
        });
        // Each tap builds and adds a new panel.
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainView(activity);
            }
        });
        try {
            // The add is posted to the UI thread, so this method can run on another thread; the
            // flag below is set at once, without waiting for the post.
            if (!activity.isFinishing()) {
                // 在UI线程中添加悬浮窗
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.addView(mFloatLayout, mFloatParams);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHasShown = true;
    }

    /**
     * 更新杏仁拖拽位置
     *
     * @param x x方向偏移量
     * @param y y方向偏移量
     */
    private void updateViewPosition(float x, float y) {
        // Offsets add up in the layout params; the cast drops the fraction, e.g. x 10 plus 2.7
        // gives 12.
        mFloatParams.x = (int) (mFloatParams.x + x);
        mFloatParams.y = (int) (mFloatParams.y + y);
        try {
            mWindowManager.updateViewLayout(mFloatLayout, mFloatParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared even when nothing was removed.
     */
    private void hide() {
        if (mHasShown) {
            try {
                mWindowManager.removeViewImmediate(mFloatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHasShown = false;
    }

    /**
     * Re-adds the same view with the same params, so the bubble reappears where it was last
     * dragged.
     */
    public void show() {
        if (!mHasShown) {
            try {
                mWindowManager.addView(mFloatLayout, mFloatParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHasShown = true;
    }

    /**
     * 展示窗口的方法,可以用此方法显示其他需要展示的信息
     *
     * @param activity 传入上下文
     */
    public void open(final Activity activity) {
        // Nothing is shown for an activity that is finishing or while the app is in the
        // background.
        if (activity.isFinishing()
                || IdsUtil.isAppIsInBackground(activity.getApplicationContext())) {
            return;
        }
        // Calling again with the same activity does nothing; a different activity gets its old
        // bubble removed before a new one is built.
        if (mActivity != null) {
            if (activity == mActivity.get()) {
                return;
            }
            hide();
        }
        mActivity = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null) {
            mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
        // The base text is computed once for each instance.
        if (TextUtils.isEmpty(mBaseInfo)) {
            mBaseInfo = PlatformChecker.checkPlatform(mContext);
        }
        createFloatView(activity);
    }

    /**
     * Builds the panel as a full-width, half-height window at the top left: the list fills it,
     * three buttons sit side by side along the bottom, and a close image sits at the bottom right.
     * mRelativeLayout is replaced on each call, so onDestroy only sees the latest panel.
     */
    private void showMainView(final Activity activity) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        mRelativeLayout = new RelativeLayout(activity);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;

        // NOT_FOCUSABLE leaves key input with the activity while the panel is shown.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = mDisplayMetrics.widthPixels;
        params.height = mDisplayMetrics.heightPixels / 2;
        mRelativeLayout.setBackgroundColor(Color.TRANSPARENT);

        // Uses the activity stored by open.
        mListView = new ListView(mActivity.get());
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        mListView.setVisibility(View.VISIBLE);
        mListView.setId(400);

        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        mRelativeLayout.addView(mListView, listViewParams);

        // One drawable serves as the background of all three buttons.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(1, Color.BLACK);
        gd.setColor(Color.WHITE);
        Button button = new Button(activity);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The buttons are 100 pixels high and lie over the bottom of the list, which fills the
        // whole panel.
        buttonParams.height = 100;
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setBackgroundDrawable(gd);
        button.setVisibility(View.VISIBLE);
        button.setText("基础信息");
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(Color.BLACK);
        button.setTextSize(12);
        // The config button's RIGHT_OF rule refers to this id, which keeps the buttons in a row
        // from left to right.
        button.setId(100);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base text is shown as a one-entry list.
                updateInfo(mBaseInfo);
            }
        });
        mRelativeLayout.addView(button, buttonParams);


        Button configBtn = new Button(activity);
        RelativeLayout.LayoutParams configParams = new RelativeLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        configParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        configParams.height = 100;
        configParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        configParams.addRule(RelativeLayout.RIGHT_OF, button.getId());
        configBtn.setBackgroundDrawable(gd);
        configBtn.setVisibility(View.VISIBLE);
        configBtn.setText("配置下发");
        configBtn.setPadding(0, 0, 0, 0);
        configBtn.setTextColor(Color.BLACK);
        configBtn.setTextSize(12);
        // The interface button's RIGHT_OF rule refers to this id.
        configBtn.setId(200);
        configBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows a copy of the config entries collected so far.
                updateInfo(mConfigInfo);
            }
        });
        mRelativeLayout.addView(configBtn, configParams);


        Button interfaceBtn = new Button(activity);
        RelativeLayout.LayoutParams interfaceParams = new RelativeLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        interfaceParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        interfaceParams.height = 100;
        interfaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        interfaceParams.addRule(RelativeLayout.RIGHT_OF, configBtn.getId());
        interfaceBtn.setBackgroundDrawable(gd);
        interfaceBtn.setVisibility(View.VISIBLE);
        interfaceBtn.setText("接口调用");
        interfaceBtn.setPadding(0, 0, 0, 0);
        interfaceBtn.setTextColor(Color.BLACK);
        interfaceBtn.setTextSize(12);
        interfaceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateInfo(mInterfaceInfo);
            }
        });
        mRelativeLayout.addView(interfaceBtn, interfaceParams);

        ImageView img = new ImageView(activity);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.height = 100;
        imgParams.width = 100;
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        img.setBackgroundColor(Color.TRANSPARENT);
        // A 100x100 close image at the bottom right.
        img.setImageDrawable(ResourceUtil.getDrawableResource(mContext, "adx_close.png"));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only this panel is removed; the bubble stays.
                    mWindowManager.removeView((View) v.getParent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRelativeLayout.addView(img, imgParams);
        // Not posted to another thread, because click listeners run on the main thread.
        try {
            if (!activity.isFinishing()) {
                mWindowManager.addView(mRelativeLayout, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param content 要展示的单条信息
     */
    private void updateInfo(String content) {
        // Wraps one string so it goes through the same list path as the collected entries.
        List<String> list = new LinkedList<>();
        list.add(content);
        updateInfo(list);
    }


    /**
     * The update is dropped unless the bubble is shown and a panel has been built. The adapter
     * gets a snapshot of the list, so entries added later show on the next update.
     */
    private void updateInfo(final List<String> config) {
        // Posting to the main looper lets callers on any thread update the list; each update
        // installs a new adapter that replaces the previous one.
        if (mWindowManager != null && mListView != null && mHasShown) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ListViewAdapter adapter = new ListViewAdapter(mActivity.get(), new ArrayList<>(config));
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * 设置广告配置信息
     *
     * @param configInfo 广告配置返回信息
     */
    public void setConfigInfo(String configInfo) {
        // Null or empty text is ignored, repeated text is kept, and the list has no size limit.
        if (!TextUtils.isEmpty(configInfo)) {
            mConfigInfo.add(configInfo);
        }
    }


    /**
     * 设置接口调用或者上报信息
     *
     * @param interfaceInfo 接口调用或者上报信息
     */
    public void setInterfaceInfo(String interfaceInfo) {
        // Same rule as setConfigInfo: empty input is dropped, anything else is appended.
        if (!TextUtils.isEmpty(interfaceInfo)) {
            mInterfaceInfo.add(interfaceInfo);
        }
    }


    /**
     * Shows each string as a multi-line, scrollable black TextView with 12sp text.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<String> mInfos = new ArrayList<>();

        private ListViewAdapter(Activity activity, List<String> info) {
            this.mInfos = info;
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids do not follow an entry if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new holder is made on each call but is replaced by the tagged one when a view is
            // recycled; the row view is the TextView itself.
            ViewHolder holder = new ViewHolder();
            if (view == null) {
                holder.textView = new TextView(mActivity);
                holder.textView.setTextColor(Color.BLACK);
                holder.textView.setSingleLine(false);
                holder.textView.setTextSize(12);
                holder.textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.textView.setLayoutParams(layoutParams);

                view = holder.textView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(mInfos.get(position));
            return view;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}
