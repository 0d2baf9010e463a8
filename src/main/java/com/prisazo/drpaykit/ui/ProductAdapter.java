/*
 * Renders products as two-line rows showing the title, the final price and the struck-through
 * original price, and tracks one highlighted row by index. A row click moves the highlight,
 * rebinds every row and notifies the OnSelect listener. setSelected lets the owner set the
 * highlight by object identity. setData replaces all rows without touching selectedPosition.
 */
package com.prisazo.drpaykit.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.drpaykit.net.model.ProductListVo;

import java.util.ArrayList;
import java.util.List;

class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.VH> {
    interface OnSelect {
        void onSelect(ProductListVo product);
    }
    private final List<ProductListVo> data = new ArrayList<>();
    private OnSelect onSelect;
    /**
     * Index into data of the highlighted row, or NO_POSITION when none is highlighted. setData
     * does not reset it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    static class VH extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView priceView;
        VH(View itemView) {
            super(itemView);
            // These ids come from android.R.layout.simple_list_item_2, which onCreateViewHolder
            // inflates.
            titleView = itemView.findViewById(android.R.id.text1);
            priceView = itemView.findViewById(android.R.id.text2);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view its parent's layout params, so
        // the margin cast below has params to adjust.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (mlp != null) {
            mlp.setMargins(dp(view, 12), dp(view, 8), dp(view, 12), dp(view, 8));
        }
        view.setPadding(dp(view, 16), dp(view, 12), dp(view, 16), dp(view, 12));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        ProductListVo p = data.get(position);
        h.titleView.setText(p.getTitle());
        h.titleView.setTextSize(16);
        float salePrice = p.getAllPrice();
        float orginPrice = p.price;
        // The text is the sale price, three spaces, then the original price, each followed by 元.
        String priceStr = salePrice + "元" + "   " + orginPrice + "元";
        SpannableString spannableString = new SpannableString(priceStr);
        // The span covers the original price and its 元. For salePrice 9.9, "9.9元" has 4 chars, so
        // start is 7. orginPrice 19.9 adds 4 digits plus 1, so end is 12, the full string length.
        int start = (salePrice + "元").length() + 3;
        int end = start + String.valueOf(orginPrice).length() + 1;
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFFF44336), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        h.priceView.setText(spannableString);
        h.priceView.setTextSize(14);
        // Colors are set in both states because a recycled view may still carry the other state's
        // colors.
        boolean isSelected = position == selectedPosition;
        int bgColor = isSelected ? 0xFFE3F2FD : 0xFFFFFFFF;
        int titleColor = isSelected ? 0xFF0D47A1 : 0xFF222222;
        int priceColor = isSelected ? 0xFF0D47A1 : 0xFF555555;
        h.itemView.setBackgroundColor(bgColor);
        h.titleView.setTextColor(titleColor);
        h.priceView.setTextColor(priceColor);
        // Uses the position captured at bind time. notifyDataSetChanged rebinds every row, so the
        // old highlight clears.
        h.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            notifyDataSetChanged();
            if (onSelect != null) onSelect.onSelect(p);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies the entries into data, so later changes to the caller's list are not shown until
     * setData runs again. A null list gives an empty adapter.
     */
    void setData(List<ProductListVo> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    /**
     * Matches by reference, not equals, so only an object from the current data can be selected.
     * Null clears the highlight.
     */
    void setSelected(ProductListVo product) {
        if (product != null) {
            boolean found = false;
            for (int i = 0; i < data.size(); i++) {
                if (product == data.get(i)) {
                    selectedPosition = i;
                    found = true;
                    break;
                }
            }
            // product not in the list: keep the current selection and skip refreshing
            if (!found) {
                return;
            }
        } else {
            selectedPosition = RecyclerView.NO_POSITION;
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same rounding as PayActivity.dp, reading density from the given view's resources.
     */
    private int dp(View v, int dp) {
        float d = v.getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }
}
