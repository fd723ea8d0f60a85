/*
 * Card view for one promotion that loads the promotion image, sized to the column width with its
 * aspect ratio kept, and shows a countdown to the promotion's expiry date. setInfo binds a
 * promotion, computes the remaining time once and starts tickRunnable, which redraws the countdown
 * every second until setInfo removes it for the next promotion. Dates are parsed in yyyy/MM/dd
 * HH:mm:ss form. The text shows whole days when the day count is non-zero and
 * hours:minutes:seconds otherwise.
 */
package melnevex.libv3.ui.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.appconfig.AppConfig;
import com.bumptech.glide.Glide;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.GetPromotionInfo;
import melnevex.libv3.ui.base.ObBaseItemView;

public class PromotionItem extends ObBaseItemView<GetPromotionInfo> {
    private DynamicHeightImageView cardImage;
    private ViewHolder holder;
    private View itemView;
    private GetPromotionInfo promotionInfo;
    /**
     * Filled by setInfo from computeRemaining. Only index 0, the day count, is read, and the ticks
     * never update it.
     */
    private long[] remainingTime = new long[4];
    /**
     * Reposts itself every 1000 ms. setInfo removes it before posting again, so a reused view
     * never runs two tick loops.
     */
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            PromotionItem.this.updateCountdown();
            PromotionItem.this.postDelayed(this, 1000);
        }
    };
    private TextView timerText;

    static class ViewHolder {
        CardView cardView;
        ImageView imageView;
        TextView expiryText;

        ViewHolder() {
        }
    }

    // Returns the time left until the given date as {days, hours, minutes, seconds}, each a total
    private long[] computeRemaining(String str) {
        // Example: 1 day, 1 hour, 1 minute and 1 second left is 90061 seconds, giving 1501
        // minutes, 25 hours and 1 day, so the result is {1, 25, 1501, 90061}. An expiry date that
        // fails to parse gives all zeros, and a past date gives negative values.
        if (str != null) {
            // The current time is formatted and then parsed back, which drops its milliseconds, so
            // the difference comes out in whole seconds.
            String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date expiryDate = null;
            Date nowDate = null;
            try {
                nowDate = simpleDateFormat.parse(now);
                expiryDate = simpleDateFormat.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long j = 0;
            if (expiryDate != null) {
                j = expiryDate.getTime() - nowDate.getTime();
            }
            j /= 1000;
            long j2 = j / 60;
            long j3 = j2 / 60;
            return new long[]{j3 / 24, j3, j2, j};
        }
        return new long[4];
    }

    public static float dpToPx(float f, Context context) {
        return f / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * Returns the date's epoch milliseconds, or 0 for null or an unparsable string.
     */
    private long parseTimeMillis(String str) {
        if (str != null) {
            Date date;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date != null) {
                return date.getTime();
            }
        }
        return 0;
    }

    private void updateCountdown() {
        if (AppConfig.isTablet) {
            this.holder.expiryText.setTextSize(14);
        } else {
            this.holder.expiryText.setTextSize(12);
        }
        StringBuilder stringBuilder;
        // The day text is used whenever computeRemaining gave a non-zero day count, and it stays
        // the same across ticks.
        if (this.remainingTime[0] != 0) {
            StringBuilder daysText = new StringBuilder();
            daysText.append(getContext().getString(AppResources.StringIds.promotionTimeLeft));
            daysText.append(" ");
            daysText.append(this.remainingTime[0]);
            daysText.append(" ");
            daysText.append(getContext().getString(AppResources.StringIds.promotionDays));
            this.holder.expiryText.setText(daysText.toString());
            return;
        }
        // When the day count is zero, the time is recomputed from the clock on each tick. Example:
        // 3725000 ms gives 1:2:5, with no zero padding. Hours wrap at 24, and the absolute value
        // makes the display count up once the expiry has passed.
        long abs = Math.abs(parseTimeMillis(this.promotionInfo.getExpiredDate()) - System.currentTimeMillis());
        int seconds = ((int) (abs / 1000)) % 60;
        int minutes = (int) ((abs / 60000) % 60);
        int hours = (int) ((abs / 3600000) % 24);
        stringBuilder = new StringBuilder();
        stringBuilder.append(getContext().getString(AppResources.StringIds.promotionTimeLeft));
        stringBuilder.append(" ");
        stringBuilder.append(hours);
        stringBuilder.append(":");
        stringBuilder.append(minutes);
        stringBuilder.append(":");
        stringBuilder.append(seconds);
        stringBuilder.append(" ");
        this.holder.expiryText.setText(stringBuilder.toString());
    }

    /**
     * Inflates the layout into this view, then fills the holder through initViews, which needs the
     * holder to exist first. The holder is also kept as the inflated view's tag.
     */
    public PromotionItem(Context context) {
        super(context);
        if (this.holder == null) {
            this.itemView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(AppResources.LayoutIds.promotionItem, this, true);
            this.holder = new ViewHolder();
            initViews();
            this.itemView.setTag(this.holder);
            return;
        }
        this.holder = (ViewHolder) this.itemView.getTag();
    }

    @Override
    protected void initViews() {
        this.holder.imageView = (ImageView) this.itemView.findViewById(AppResources.ViewIds.promotionImage);
        this.holder.expiryText = (TextView) this.itemView.findViewById(AppResources.ViewIds.promotionExpiry);
        this.holder.cardView = (CardView) this.itemView.findViewById(AppResources.ViewIds.promotionCard);
    }

    @Override
    public void setInfo(GetPromotionInfo getPromotionInfo) {
        this.promotionInfo = getPromotionInfo;
        // Stops the previous promotion's tick before rebinding.
        removeCallbacks(this.tickRunnable);
        this.remainingTime = computeRemaining(this.promotionInfo.getExpiredDate());
        // Clears the old image so a reused card shows none while Glide loads the new one.
        this.holder.imageView.setImageBitmap(null);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.holder.cardView.getLayoutParams();
        // Example: a 1080 px wide screen, 2 columns and 8 px margins on each side give 540 - 16 =
        // 524 px. A 600x400 image then gets 524 * 400 / 600 = 349 px of height.
        int integer = ((this.holder.imageView.getResources().getDisplayMetrics().widthPixels / getResources().getInteger(AppResources.IntegerIds.promotionColumns)) - (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin)) / 1;
        this.holder.imageView.getLayoutParams().height = Float.valueOf(integer * (((float) this.promotionInfo.getImageHeight()) / ((float) this.promotionInfo.getImageWidth()))).intValue();
        this.holder.imageView.requestLayout();
        this.holder.imageView.invalidate();
        Glide.with(getContext()).load(getPromotionInfo.getImageUrl()).into(this.holder.imageView);
        updateCountdown();
        postDelayed(this.tickRunnable, 1000);
    }
}
