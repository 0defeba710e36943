/*
 * Builds and shows a five-star rating dialog whose outcome is reported through two caller-supplied
 * click listeners. The first tap on a star highlights every star up to it and calls the five-star
 * listener for the fifth star or the not-now listener for any other. It then closes the dialog 600
 * ms later. The not-now button calls its listener and closes at once. Back presses and outside
 * touches do not close it.
 */
package com.velvator.galaxyvpn.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvator.galaxyvpn.R;

public class DialogFactory {

    /**
     * Either listener may be null; the dialog checks before calling.
     */
    public static void showRateDialog(Context context, View.OnClickListener notNowListener, View.OnClickListener fiveStarListener) {
        RateDialog rateDialog = new RateDialog(context, notNowListener, fiveStarListener);
        rateDialog.show();
    }

    static class RateDialog extends Dialog {
        private View.OnClickListener notNowListener;
        private View.OnClickListener fiveStarListener;
        private TextView star1View;
        private TextView star2View;
        private TextView star3View;
        private TextView star4View;
        private TextView star5View;
        /**
         * Set on the first star tap so that later taps during the 600 ms close delay are ignored.
         */
        private boolean rated;


        public RateDialog(@NonNull Context context, View.OnClickListener notNowListener, View.OnClickListener fiveStarListener) {
            super(context);
            this.notNowListener = notNowListener;
            this.fiveStarListener = fiveStarListener;
            // Must precede setContentView, since Android rejects window features requested after
            // the content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_evaluate_layout);
            setCanceledOnTouchOutside(false);

            star1View = findViewById(R.id.star1);
            // All five star views end in onRatingSelected, which tells them apart by view id.
            star1View.setOnClickListener(this::onStar1Click);

            star2View = findViewById(R.id.star2);
            star2View.setOnClickListener(this::onStar2Click);

            star3View = findViewById(R.id.star3);
            star3View.setOnClickListener(this::onStar3Click);

            star4View = findViewById(R.id.star4);
            star4View.setOnClickListener(this::onStar4Click);

            star5View = findViewById(R.id.star5);
            star5View.setOnClickListener(this::onStar5Click);

            // Closes immediately; unlike a star tap, this path does not set rated.
            findViewById(R.id.notnow_btn).setOnClickListener((v) -> {
                dismissWithListener(notNowListener, v);
            });

        }

        /**
         * Left empty so the back key cannot close the dialog before a choice is made.
         */
        @Override
        public void onBackPressed() {

        }

        private void onStar1Click(View v) {
            onRatingSelected(v);
        }

        private void onStar2Click(View v) {
            onRatingSelected(v);

        }

        private void onStar3Click(View v) {
            onRatingSelected(v);

        }

        private void onStar4Click(View v) {
            onRatingSelected(v);

        }

        private void onStar5Click(View v) {
            onRatingSelected(v);

        }

        private void dismissWithListener(View.OnClickListener listener, View view) {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        }

        public void onRatingSelected(View sender) {
            if (rated) {
                return;
            }
            // Set before any listener runs, so a second tap or a re-entering listener cannot
            // report twice.
            rated = true;

            boolean isFiveStar = false;
            // Stars from the first up to the tapped one get the filled drawable, so star3 fills
            // star1 to star3; an id outside the five stars fills nothing and counts as not
            // five-star.
            switch (sender.getId()) {

                case R.id.star1: {
                    star1View.setBackgroundResource(R.drawable.ic_star_y);
                    break;
                }
                case R.id.star2: {
                    star1View.setBackgroundResource(R.drawable.ic_star_y);
                    star2View.setBackgroundResource(R.drawable.ic_star_y);
                    break;
                }
                case R.id.star3: {
                    star1View.setBackgroundResource(R.drawable.ic_star_y);
                    star2View.setBackgroundResource(R.drawable.ic_star_y);
                    star3View.setBackgroundResource(R.drawable.ic_star_y);
                    break;
                }
                case R.id.star4: {
                    star1View.setBackgroundResource(R.drawable.ic_star_y);
                    star2View.setBackgroundResource(R.drawable.ic_star_y);
                    star3View.setBackgroundResource(R.drawable.ic_star_y);
                    star4View.setBackgroundResource(R.drawable.ic_star_y);
                    break;
                }
                case R.id.star5: {
                    star1View.setBackgroundResource(R.drawable.ic_star_y);
                    star2View.setBackgroundResource(R.drawable.ic_star_y);
                    star3View.setBackgroundResource(R.drawable.ic_star_y);
                    star4View.setBackgroundResource(R.drawable.ic_star_y);
                    star5View.setBackgroundResource(R.drawable.ic_star_y);
                    isFiveStar = true;
                    break;
                }
            }

            if (isFiveStar) {
                if (fiveStarListener != null) {
                    fiveStarListener.onClick(sender);
                }
            } else {
                // Ratings of one to four stars report through the same listener as the not-now
                // button.
                if (notNowListener != null) {
                    notNowListener.onClick(sender);
                }
            }

            // The delay keeps the filled stars visible before the dialog closes; posting on the
            // tapped view runs the dismiss on that view's thread.
            sender.postDelayed(this::scheduleDismiss, 600);
        }

        private void scheduleDismiss() {
            dismiss();

        }
    }

}
