/*
 * Shows one proxy as a grid row. The adapter fills the public child-view fields and then calls
 * setProxyInfo. For an ordinary proxy, the view posts mRunnable, which runs ping() through
 * ThreadUtils' deferred manager. On completion it updates the signal icon through setSignalState
 * and reposts itself every 10 s while mCanPing stays true. setCanPing starts or stops that loop.
 * selectProxy fades and slides the selection highlight in or out when the selected id changes.
 * Until a first result arrives, the row shows "..." and a looping loading animation.
 */
package com.velvator.galaxyvpn.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.b;
import com.a.a.d;
import com.squareup.picasso.Picasso;
import com.velvator.galaxyvpn.R;
import com.velvator.galaxyvpn.XApp;
import com.velvator.galaxyvpn.utils.Analytics;
import com.velvator.galaxyvpn.utils.ThreadUtils;

public class ProxyItemView extends FrameLayout {
    private final static String TAG = "ProxyItemView";
    public TextView mPingTime;
    public TextView mCountryName;
    public ImageView mCountryIcon;
    public ImageView mSelectedBg;
    public ImageView mSelectedLine;
    public ImageView mSignalIcon;
    public ImageView mSignalLoading;
    private AnimationDrawable mAnimationDrawable;
    private ProxyInfo mProxyInfo;

    public ProxyItemView(Context context) {
        this(context, null);
    }

    public ProxyItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxyInfo(ProxyInfo proxyInfo) {
        // A null item is ignored and the previous content stays.
        if (proxyInfo == null) {
            return;
        }

        mProxyInfo = proxyInfo;
        // The auto-fast entry gets a fixed icon and text, hides both signal views and never starts
        // the ping loop.
        if (mProxyInfo.mAutoFast) {
            mCountryIcon.setImageResource(R.drawable.img_auto);
            mCountryName.setText(getResources().getString(R.string.auto));
            mPingTime.setText(getResources().getString(R.string.choose_fast_signal));
            mSignalIcon.setVisibility(GONE);
            mSignalLoading.setVisibility(GONE);
        } else {
            // An empty icon URL skips loading, so the icon view keeps whatever image it already
            // had.
            if (!TextUtils.isEmpty(proxyInfo.server_icon)) {
                Picasso.with(XApp.getContext())
                        .load(proxyInfo.server_icon)
                        .placeholder(R.drawable.img_unknown)
                        .into(mCountryIcon);
            }
            mCountryName.setText(mProxyInfo.server_name);

            // No result yet and pinging allowed: show the loading state. Otherwise setSignalState
            // draws the stored result or the zero-signal icon.
            if (mProxyInfo.mLastPingTime == 0 && mProxyInfo.mCanPing) {
                mPingTime.setText("...");
                mSignalLoading.setVisibility(VISIBLE);
                mAnimationDrawable = (AnimationDrawable) mSignalLoading.getDrawable();
                mAnimationDrawable.start();
                mSignalLoading.setVisibility(VISIBLE);
                mSignalIcon.setVisibility(GONE);
            } else {
                setSignalState(mProxyInfo.mLastPingTime);
            }

            if (mProxyInfo.mCanPing) {
                post(mRunnable);
            }
        }

        if (mProxyInfo.mSelected) {
            // Over 500 ms the background fades in and the line slides in from one view width to
            // the left; before layout getWidth() is 0, so the line starts at its resting place.
            ObjectAnimator.ofFloat(mSelectedBg, "alpha", 0, 1.0f)
                    .setDuration(500)
                    .start();
            ObjectAnimator.ofFloat(mSelectedLine, "translationX", -getWidth(), 0)
                    .setDuration(500)
                    .start();

            mSelectedLine.setVisibility(VISIBLE);
        }
    }

    public void setCanPing(boolean canPing) {
        // Needs setProxyInfo to have run first, since mProxyInfo is read without a null check;
        // auto-fast rows have no ping state to change.
        if (mProxyInfo.mAutoFast) {
            return;
        }

        mProxyInfo.mCanPing = canPing;
        if (mProxyInfo.mCanPing) {
            if (mProxyInfo.mLastPingTime == 0) {
                mPingTime.setText("...");
                mSignalLoading.setVisibility(VISIBLE);
                mAnimationDrawable = (AnimationDrawable) mSignalLoading.getDrawable();
                mAnimationDrawable.start();
                mSignalLoading.setVisibility(VISIBLE);
                mSignalIcon.setVisibility(GONE);
            }

            post(mRunnable);
        } else {
            // Dropping the pending run ends the loop, and setSignalState then shows the last
            // result, or the zero-signal icon if there was none.
            removeCallbacks(mRunnable);
            setSignalState(mProxyInfo.mLastPingTime);
        }
    }

    public void selectProxy(int id) {
        // Only a change of state animates: a selected row reacts only to a different id, and an
        // unselected row only to its own id.
        if (mProxyInfo.mSelected) {
            if (id != mProxyInfo.id) {
                ObjectAnimator.ofFloat(mSelectedBg, "alpha", 1.0f, 0f)
                        .setDuration(500)
                        .start();
                // Deselection slides the line out to the right by one view width while the
                // background fades out.
                ObjectAnimator.ofFloat(mSelectedLine, "translationX", 0, getWidth())
                        .setDuration(500)
                        .start();

                mProxyInfo.mSelected = false;
            }
        } else {
            if (id == mProxyInfo.id) {
                ObjectAnimator.ofFloat(mSelectedBg, "alpha", 0f, 1.0f)
                        .setDuration(500)
                        .start();
                ObjectAnimator.ofFloat(mSelectedLine, "translationX", -getWidth(), 0)
                        .setDuration(500)
                        .start();

                mSelectedLine.setVisibility(VISIBLE);
                mProxyInfo.mSelected = true;
            }
        }
    }

    private void setSignalState(int pingTime) {

        // While pinging is allowed and no positive result exists, the loading animation is left
        // running.
        if (pingTime <= 0 && mProxyInfo.mCanPing) {
            return;
        }

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }

        if (mSignalLoading.getVisibility() == VISIBLE) {
            mSignalLoading.setVisibility(GONE);
        }
        mSignalIcon.setVisibility(VISIBLE);
        mProxyInfo.mLastPingTime = pingTime;
        // The text keeps its previous value for a non-positive time, so a disabled row without a
        // result keeps "...".
        if (pingTime > 0) {
            mPingTime.setText(pingTime + "ms");
        }
        if (!mProxyInfo.mCanPing && pingTime <= 0) {
            mSignalIcon.setImageResource(R.drawable.ic_0signal);
        }  else if (pingTime <= 150) {
            mSignalIcon.setImageResource(R.drawable.ic_4signal);
        } else if (pingTime <= 250) {
            mSignalIcon.setImageResource(R.drawable.ic_3signal);
        } else if (pingTime <= 350) {
            mSignalIcon.setImageResource(R.drawable.ic_2signal);
        } else {
            mSignalIcon.setImageResource(R.drawable.ic_1signal);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops here once pinging is off, even if a delayed post was already queued.
            if (mProxyInfo == null || !mProxyInfo.mCanPing) {
                return;
            }

            ThreadUtils.getDeferredManager().when(()->{
                return ping();
            }).done((result)->{
                handlePingResult(result);
            });
        }

        private b ping() throws Exception {
            try {
                // Any exception from this call chain on mProxyInfo.server is logged and turned
                // into null, so the done handler still runs and reschedules.
                return d.a(mProxyInfo.server)
                        .a(1000)
                        .b();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void handlePingResult(b result) {
            // A null result or a result.d of 0 leaves the display unchanged, but the next run is
            // still scheduled below.
            if (result != null) {
                if (result.d != 0) {
                    // A nonzero value below 1 is raised to 1, so after the int cast it never
                    // becomes 0 or negative, which setSignalState would treat as no result.
                    if (result.d < 1) {
                        result.d = 1;
                    }

                    // Only the first result for this row is reported, keyed as server_name + "_" +
                    // server, because mLastPingTime is still 0 at that point.
                    if (mProxyInfo.mLastPingTime == 0) {
                        Analytics.reportPingTime(mProxyInfo.server_name + "_" + mProxyInfo.server, result.d);
                    }

                    setSignalState((int)result.d);
                }
            }

            // Every outcome reschedules after 10000 ms, so failures are retried at the same pace
            // as successes.
            postDelayed(mRunnable, 10000);
        }
    };
}
