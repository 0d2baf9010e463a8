/*
 * Shows a coupon dialog with a live expiry countdown and a styled discount price, rate-limited
 * separately for each combination of the showClose and isVip flags. showDialog is the entry point:
 * it checks the expiry window and checkEnv, fills the fields, and shows the dialog. convertView
 * then binds the layout, starts the once-per-second countdown and records the show time in shared
 * preferences, which checkEnv reads on the next attempt. Every button reports to the
 * ICouponDownDialogCallback and dismisses, and onDestroyView stops the countdown.
 */
package com.prisazo.service.business.dialog;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prisazo.core.AppConstants;
import com.prisazo.core.activity.PrisazoBaseDialogFragment;
import com.prisazo.core.activity.ViewHolder;
import com.prisazo.core.utils.AppBaseUtils;
import com.prisazo.core.utils.DateUtils;
import com.prisazo.core.utils.DensityUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.core.utils.ThreadManager;
import com.prisazo.service.R;
import com.prisazo.service.databinding.DialogCouponDownBinding;

import java.util.concurrent.TimeUnit;

public class CouponDownDialog extends PrisazoBaseDialogFragment {
    private static final String TAG = "CouponDownDialog";
    private static final String TIME_COUPON_TAG = "CouponDownDialog";
    /**
     * Three hours in milliseconds (10,800,000), the minimum gap between shows for non-VIP users.
     */
    private static final int TIME_INTERVAL_TIME = 3 * 60 * 60 * 1000;

    /**
     * Only valid between convertView and onDestroyView; the countdown runnable writes to it, which
     * is why onDestroyView removes the runnable.
     */
    DialogCouponDownBinding bindingView;
    private Runnable countdownRunnable;
    private long expTime;//单位毫秒
    private long discountAmount;//单位分
    private String overPriceTips;

    private boolean showClose;

    private boolean isVip;

    private ICouponDownDialogCallback couponDownDialogCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coupon_down;
    }

    @Override
    public void convertView(ViewHolder holder, PrisazoBaseDialogFragment dialog) {
        LogUtils.d(TAG, "convertView");
        bindingView = DialogCouponDownBinding.bind(holder.mConvertView);
        startCountdown();
        bindingView.price.setText(createPriceText());
        bindingView.overprice.setText(getString(R.string.overPriceTips, overPriceTips));
        bindingView.tvFqyh.setOnClickListener(view -> {
            if (couponDownDialogCallback != null) {
                couponDownDialogCallback.clickfqyh();
            }
            dismiss();
        });
        bindingView.tvLjsy.setOnClickListener(view -> {
            if (couponDownDialogCallback != null) {
                couponDownDialogCallback.clickLjsy();
            }
            dismiss();
        });
        bindingView.tvLjsyShouye.setOnClickListener(view -> {
            if (couponDownDialogCallback != null) {
                couponDownDialogCallback.clickLjsy();
            }
            dismiss();
        });
        bindingView.close.setOnClickListener(view -> {
            if (couponDownDialogCallback != null) {
                couponDownDialogCallback.clickClose();
            }
            dismiss();
        });
        // showClose picks which button row is visible: the llFqyh row when true, the oper row when
        // false; the close icon is hidden on TV.
        bindingView.close.setVisibility(AppBaseUtils.isTV() ? View.GONE : View.VISIBLE);
        bindingView.llFqyh.setVisibility(showClose ? View.VISIBLE : View.GONE);
        bindingView.oper.setVisibility(showClose ? View.GONE : View.VISIBLE);

        if (AppBaseUtils.isPhone()) {
            // On phones the width is the screen width minus a 15 dp margin on each side, passed
            // through px2dp; other devices use a fixed 635.
            setWidth((int) DensityUtils.px2dp(DensityUtils.getScreenWidth() - DensityUtils.dip2px(15f) * 2));
            // performClick runs once when the finger lifts, and returning true keeps the
            // view's own touch handling from running.
            bindingView.tvFqyh.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
            bindingView.tvLjsyShouye.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
            bindingView.tvLjsy.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            });
            // tvLjsy takes focus so it is the default target, and its focusability follows the
            // AppConstants touch flag.
            bindingView.tvLjsy.setFocusable(AppConstants.isGlobleDefaultTouch());
            bindingView.tvLjsy.setFocusableInTouchMode(AppConstants.isGlobleDefaultTouch());
            bindingView.tvLjsy.requestFocus();
            bindingView.tvLjsy.requestFocusFromTouch();
        } else {
            setWidth((int) DensityUtils.px2dp(635f));
        }
        // Stamps the show time under the flag-specific key; checkEnv compares against it to
        // throttle the next showDialog.
        SharedPreferencesUtil.putLong(getKey(showClose, isVip), System.currentTimeMillis());
    }

    private SpannableStringBuilder createCountdownText() {
        // 计算剩余时间（分钟和秒）
        long remainingTimeInMs = System.currentTimeMillis();
        long totalRemainingTimeInMs = this.expTime - remainingTimeInMs;

        // 检查是否已过期
        if (totalRemainingTimeInMs <= 0) {
            return new SpannableStringBuilder();
        }

        // 计算时间部分
        long totalDays = TimeUnit.MILLISECONDS.toDays(totalRemainingTimeInMs);
        // Peels days, hours, minutes and seconds off in turn; 93,784,000 ms gives 1 day, 2 hours,
        // 3 minutes and 4 seconds, formatted as "1天02时03分04秒".
        long remainingMs = totalRemainingTimeInMs - TimeUnit.DAYS.toMillis(totalDays);

        long hours = TimeUnit.MILLISECONDS.toHours(remainingMs);
        remainingMs -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMs);
        remainingMs -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMs);

        // 格式化时间文本
        String timeText;
        // The day part appears only when at least one whole day remains and is not zero-padded, so
        // its span length comes from its digit count.
        if (totalDays > 0) {
            timeText = String.format("%d天%02d时%02d分%02d秒", totalDays, hours, minutes, seconds);
        } else {
            timeText = String.format("%02d时%02d分%02d秒", hours, minutes, seconds);
        }
        // 创建SpannableString以调整文字大小和颜色
        SpannableStringBuilder spannableString = new SpannableStringBuilder(timeText);

        // 设置数字部分的大小和颜色
        int[] numberStartIndices;
        int[] numberLengths;
        if (totalDays > 0) {
            // Each number starts right after the previous unit character; in "1天02时03分04秒" the
            // starts are 0, 2, 5 and 8 with lengths 1, 2, 2 and 2.
            numberStartIndices = new int[]{0, timeText.indexOf("天") + 1, timeText.indexOf("时") + 1, timeText.indexOf("分") + 1};
            numberLengths = new int[]{String.valueOf(totalDays).length(), 2, 2, 2};
        } else {
            numberStartIndices = new int[]{0, timeText.indexOf("时") + 1, timeText.indexOf("分") + 1};
            numberLengths = new int[]{2, 2, 2};

        }
        for (int index = 0; index < numberStartIndices.length; index++) {
            int start = numberStartIndices[index];
            int end = start + numberLengths[index];

            // 确保索引有效
            if (start >= 0 && end <= timeText.length()) {
                // Numbers are drawn at 22 dip in red, and the bounds check skips any span that
                // would run past the text.
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // 分别获取 "天"、"时"、"分"、"秒" 的位置并设置样式
        String[] units;
        if (totalDays > 0) {
            units = new String[]{"天", "时", "分", "秒"};
        } else {
            units = new String[]{"时", "分", "秒"};
        }
        for (String unit : units) {
            // Unit characters get 14 dip in dark gray; indexOf finds the only occurrence, since
            // each unit appears once in the text.
            int unitStartIndex = timeText.indexOf(unit);
            if (unitStartIndex != -1) {
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), unitStartIndex, unitStartIndex + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFF1A1A1A), unitStartIndex, unitStartIndex + unit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return spannableString;
    }

    /**
     * Cancels any earlier runnable first so only one countdown chain is pending.
     */
    private void startCountdown() {
        stopCountdown();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder countdownText = createCountdownText();
                if (countdownText.length() > 0) {
                    // While time remains the runnable reposts itself 1,000 ms later; once
                    // createCountdownText returns empty it shows the expired text and stops
                    // rescheduling.
                    bindingView.daojishi.setText(countdownText);
                    //每1秒更新一次优惠券
                    ThreadManager.getInstance().runOnMainThread(this, 1_000);
                } else {
                    bindingView.daojishi.setText("优惠券已过期");
                }
            }
        };
        ThreadManager.getInstance().runOnMainThread(countdownRunnable);
    }

    @Override
    public void onDestroyView() {
        stopCountdown();
        super.onDestroyView();
    }

    /**
     * Removing the pending runnable and clearing the reference keeps a stopped countdown from
     * firing again after the view is gone.
     */
    private void stopCountdown() {
        if (countdownRunnable != null) {
            ThreadManager.getInstance().removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
    }

    private SpannableStringBuilder createPriceText() {
        // Amounts are in fen, so 1250 becomes "￥12.50": the symbol and ".50" are sized 34 dip and
        // the integer "12" 70 dip. The format uses the default locale; if it yields no '.', only
        // the symbol is sized.
        String priceText = String.format("￥%.2f", (double) discountAmount / 100);

        int ySymbolIndex = priceText.indexOf("￥");
        int decimalIndex = priceText.indexOf(".");
        // 创建 SpannableStringBuilder
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(priceText);
        // 设置 ¥ 符号的字号
        if (ySymbolIndex != -1) {
            spannableBuilder.setSpan(new AbsoluteSizeSpan(34, true), ySymbolIndex, ySymbolIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置整数部分的字号
        if (decimalIndex != -1) {
            spannableBuilder.setSpan(new AbsoluteSizeSpan(70, true), ySymbolIndex + 1, decimalIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置小数部分的字号
        if (decimalIndex != -1) {
            spannableBuilder.setSpan(new AbsoluteSizeSpan(34, true), decimalIndex, priceText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableBuilder;
    }

    public static void showDialog(FragmentManager fm, long time, long discountAmount, String overPriceTips, ICouponDownDialogCallback couponDownDialogCallback, boolean showClose, boolean isVip) {
        long remainingTimeInMs = time - System.currentTimeMillis();
        LogUtils.d(TAG, "showDialog1111？" + remainingTimeInMs + "  " + time);
        // Shows only when the coupon expires within the next 72 hours (259,200,000 ms) and
        // checkEnv allows it; otherwise clickClose is called at once, so the callback must not be
        // null.
        if (remainingTimeInMs > 0 && remainingTimeInMs < 72 * 60 * 60 * 1000 && checkEnv(showClose, isVip)) {
            LogUtils.d(TAG, "showDialog");
            CouponDownDialog dialog = new CouponDownDialog();
            dialog.expTime = time;
            dialog.discountAmount = discountAmount;
            dialog.overPriceTips = overPriceTips;
            dialog.couponDownDialogCallback = couponDownDialogCallback;
            dialog.showClose = showClose;
            dialog.isVip = isVip;
            dialog.show(fm);
        } else {
            couponDownDialogCallback.clickClose();
        }
    }

    /**
     * One key per flag pair, e.g. "CouponDownDialog_true_false", so each combination is throttled
     * separately.
     */
    private static String getKey(boolean showClose, boolean isVip) {
        return String.format("%s_%s_%s", TIME_COUPON_TAG, showClose, isVip);
    }

    public static boolean checkEnv(boolean showClose, boolean isVip) {
        long time = SharedPreferencesUtil.getLong(getKey(showClose, isVip));
        boolean result = false;
        LogUtils.d("checkEnv:::" + showClose + " " + isVip + "   " + time);
        // A stored 0 means no show has been recorded under this key, so the dialog is allowed.
        if (time == 0) {
            return true;
        }
        // VIP users are shown it again only once DateUtils.isToday no longer matches the stored
        // time; others must wait more than TIME_INTERVAL_TIME since the last show.
        if (isVip) {
            result = !DateUtils.isToday(time);
            LogUtils.d("checkEnv 11::" + result + " ");
        } else {
            result = System.currentTimeMillis() - time > TIME_INTERVAL_TIME;
            LogUtils.d("checkEnv 222::" + result + " ");
        }

        return result;
    }

    /**
     * tvFqyh calls clickfqyh, both tvLjsy and tvLjsyShouye call clickLjsy, and close calls
     * clickClose before dismissing; showDialog also calls clickClose when it declines to show.
     */
    public interface ICouponDownDialogCallback {
        void clickfqyh();

        void clickLjsy();

        void clickClose();
    }
}
