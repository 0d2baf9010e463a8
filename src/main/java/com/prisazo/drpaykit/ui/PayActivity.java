/*
 * Shows a product list and lets the user pick one product and either WeChat or Alipay. It then
 * places an order and passes the reply to the matching payment SDK. Loading runs in two chained
 * steps: the sales info request always leads into the product list request. applySalesInfo then
 * adjusts that list using the cached sales info and the user flags from DrRuntime. The selected
 * product is shared by the adapter's click listener, the list loader and the confirm button. A
 * finished payment is reported through the callback registered with DrPayKit, after which the
 * activity closes.
 */
package com.prisazo.drpaykit.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisazo.alipaykit.AlipayManager;
import com.prisazo.drpaykit.DrPayCallback;
import com.prisazo.drpaykit.DrPayConfig;
import com.prisazo.drpaykit.DrPayKit;
import com.prisazo.drpaykit.net.DrPayRepository;
import com.prisazo.drpaykit.net.DrRuntime;
import com.prisazo.drpaykit.net.model.ProductListVo;
import com.prisazo.drpaykit.net.model.product.ProductSalesInfoGetResponse;
import com.prisazo.drpaykit.net.model.product.SalesInfoVo;
import com.prisazo.wechatpaykit.wechat.WeChatManager;
import com.prisazo.wechatpaykit.wechat.model.WeChatPayParams;

import java.util.ArrayList;
import java.util.List;

public class PayActivity extends AppCompatActivity {

    private DrPayRepository repo;

    private RecyclerView listView;
    private ProgressBar progressBar;
    private TextView tvStatus;

    private RadioGroup payGroup;

    private RadioButton rbWx;
    private RadioButton rbAli;

    private ProductAdapter adapter;

    private Button btnConfirm;
    /**
     * Replaced by each product list result. After requestProductList runs it is never null,
     * because a null result becomes an empty list.
     */
    private List<ProductListVo> products = new ArrayList<>();
    /**
     * Null until the list loads, or when no product remains. The confirm button refuses to order
     * while it is null.
     */
    private ProductListVo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before loadData, which shows progressBar, and before setupActions,
        // which wires btnConfirm. repo must also be created before loadData.
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        repo = new DrPayRepository();
        loadData();
        setupActions();
    }

    private View createContentView() {
        setTitle("选择商品并支付");
        final Context context = this;

        listView = new RecyclerView(context);
        listView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context));
        adapter = new ProductAdapter();
        // tvStatus is assigned further down in this method, which works because the listener only
        // runs on a later click. By then the adapter has already moved its highlight, and
        // setSelected finds the same object and refreshes again.
        adapter.setOnSelect(product -> {
            selected = product;
            tvStatus.setText("已选：" + product.getTitle() + " - " + format(product.getAllPrice()) + "元");
            adapter.setSelected(product);
        });
        listView.setAdapter(adapter);

        payGroup = new RadioGroup(context);
        payGroup.setOrientation(RadioGroup.HORIZONTAL);
        rbWx = new RadioButton(context);
        rbWx.setText("微信支付");
        rbWx.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Generated ids let the RadioGroup check and report these buttons; setupActions compares
        // the checked id with rbWx.getId().
        rbWx.setId(View.generateViewId());
        rbWx.setChecked(true);
        rbAli = new RadioButton(context);
        rbAli.setText("支付宝支付");
        rbAli.setPadding(dp(8), dp(8), dp(8), dp(8));
        rbAli.setId(View.generateViewId());
        payGroup.addView(rbWx);
        payGroup.addView(rbAli);
        // Checking through the group after both buttons are added makes getCheckedRadioButtonId
        // return the WeChat id by default.
        payGroup.clearCheck();
        payGroup.check(rbWx.getId());

        btnConfirm = new Button(context);
        btnConfirm.setText("确认并支付");
        btnConfirm.setTextSize(16);
        btnConfirm.setPadding(dp(16), dp(12), dp(16), dp(12));

        progressBar = new ProgressBar(context);
        tvStatus = new TextView(context);
        tvStatus.setTextSize(14);
        tvStatus.setPadding(dp(12), dp(8), dp(12), dp(8));

        androidx.appcompat.widget.LinearLayoutCompat root = new androidx.appcompat.widget.LinearLayoutCompat(context);
        root.setOrientation(androidx.appcompat.widget.LinearLayoutCompat.VERTICAL);
        root.setPadding(dp(16), dp(16), dp(16), dp(16));

        // Zero height with weight 1 lets the list take whatever vertical space the controls below
        // it leave.
        androidx.appcompat.widget.LinearLayoutCompat.LayoutParams lp1 =
                new androidx.appcompat.widget.LinearLayoutCompat.LayoutParams(
                        androidx.appcompat.widget.LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        0, 1f);
        root.addView(listView, lp1);

        root.addView(payGroup);
        root.addView(btnConfirm);
        root.addView(progressBar);
        root.addView(tvStatus);
        return root;
    }

    /**
     * The product list is requested whether the sales call succeeds or fails. This means
     * applySalesInfo, which reads repo.getLastSales(), only runs after this call has finished.
     */
    private void requestSalesInfo() {
        repo.getSalesInfo(res1 -> {
            // 拿到促销信息后再获取商品列表
            requestProductList();
        }, msg -> {
            // 促销信息失败，仍尝试拉商品列表
            requestProductList();
        });
    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        requestSalesInfo();
    }

    private void setupActions() {
        btnConfirm.setOnClickListener(v -> {
            if (selected == null) {
                tvStatus.setText("请选择商品");
                return;
            }
            // WeChat maps to pay type 18 and anything else to 2. Continuous products send flag 2,
            // all others 0.
            int payType = (payGroup.getCheckedRadioButtonId() == rbWx.getId()) ? 18 : 2;
            int continueFlag = selected.isContinuous() ? 2 : 0;
            repo.unifiedOrder(payType, selected, continueFlag, res -> {
                // An order counts as placed only when the reply is present, its code passes
                // getSuccess and it carries drOrderId. Otherwise the screen stays open and shows
                // the error text.
                if (res == null || !res.getSuccess() || res.drOrderId == null) {
                    tvStatus.setText("下单失败:" + (res != null ? res.text : "unknown"));
                    return;
                }
                // Branches on the radio button state at the time the reply arrives.
                if (rbWx.isChecked()) {
                    DrPayConfig config = DrRuntime.get();
                    // With no runtime config, the WeChat app id passed to init is null.
                    String wxAppId = config != null ? DrRuntime.get().wxAppId : null;
                    WeChatManager.init(getApplicationContext(), wxAppId);
                    WeChatPayParams params = new WeChatPayParams(
                            res.appId, res.partnerId, res.prepayId, res.packageStr,
                            res.nonceStr, res.timeStamp, res.sign, res.preEntrustwebId);
                    // Both payment paths report through finishWithCallback with this reply's
                    // drOrderId, passing on the SDK's text and ret.
                    WeChatManager.pay(PayActivity.this, selected.isContinuous(), params, (success, text, ret) -> {
                        finishWithCallback(success, res.drOrderId, text, ret);
                    });
                } else {
                    AlipayManager.pay(PayActivity.this, res.orderInfo, (success, text, ret, str) -> {
                        finishWithCallback(success, res.drOrderId, text, ret);
                    });
                }
            }, msg -> tvStatus.setText("下单失败:" + msg));
        });
    }

    /**
     * Forwards the result to the callback registered with DrPayKit when one exists. It then clears
     * the callback and closes the activity in every case.
     */
    private void finishWithCallback(boolean success, String orderId, String msg, String extra) {
        DrPayCallback callback = DrPayKit.getCallback();
        if (callback != null) {
            callback.onResult(success, orderId, msg, extra);
        }
        DrPayKit.clearCallback();
        finish();
    }

    private void requestProductList() {
        repo.getProductList(res -> {
            // A missing reply or list becomes an empty list, so the steps below never see null.
            products = res != null ? res.productList : null;
            if (products == null) {
                products = new ArrayList<>();
            }
            // Sales info must be applied before the first product is chosen. It may remove
            // continuous products and change des and sales, which the status text shows.
            applySalesInfo(products);
            // Defaults to the first remaining product. An empty list leaves nothing selected and
            // shows that no product is sellable.
            selected = products.isEmpty() ? null : products.get(0);
            adapter.setData(products);
            adapter.setSelected(selected);
            tvStatus.setText(selected != null ? "已选：" + selected.getTitle() + " - " + format(selected.getAllPrice()) + "元" : "无可售商品");
            progressBar.setVisibility(View.GONE);
        }, msg -> {
            tvStatus.setText("商品列表获取失败:" + msg);
            progressBar.setVisibility(View.GONE);
        });
    }


    /**
     * Adjusts each product in place from the cached sales info, or returns unchanged when there is
     * no cached info or no list.
     */
    private void applySalesInfo(List<ProductListVo> productList) {
        ProductSalesInfoGetResponse salesInfoRes = repo.getLastSales();
        if (salesInfoRes == null || salesInfoRes.saleInfos == null || productList == null) {
            return;
        }
        // Missing runtime config counts as not VIP and as having no continuous contract.
        final boolean isVip = DrRuntime.get() != null && DrRuntime.get().isVip;
        final boolean hasContinuous = DrRuntime.get() != null && DrRuntime.get().hasContinuousContract;
        List<ProductListVo> continuousProducts = new ArrayList<>();
        for (ProductListVo product : productList) {
            // Users who already hold a continuous contract are offered no continuous products.
            // These are collected here and removed after the loop, because removing inside the
            // for-each would throw ConcurrentModificationException.
            if (product.isContinuous() && hasContinuous) {
                continuousProducts.add(product);
                continue;
            }
            for (SalesInfoVo saleInfo : salesInfoRes.saleInfos) {
                // Only the first entry whose productCode equals the product's is applied. Products
                // without a match keep their server values.
                if (saleInfo.productCode == null || !saleInfo.productCode.equals(product.productCode)) {
                    continue;
                }
                // The base factor is the entry's sales value, or 1 when that is 0 or less.
                float sale = saleInfo.sales > 0 ? saleInfo.sales : 1;
                // VIP users multiply in secondSales: sales 0.8 and secondSales 0.5 give 0.4.
                if(isVip){
                    if(saleInfo.secondSales > 0){
                        sale = saleInfo.secondSales * sale;
                    }
                } else{
                    // For other users, touristSales replaces the factor outright, so 0.6 stays 0.6
                    // whatever sales is. Only when touristSales is absent does firstSales apply,
                    // and then only for first buyers.
                    if(saleInfo.touristSales > 0){
                        sale = saleInfo.touristSales;
                    } else if (DrRuntime.get() != null && DrRuntime.get().isFirstBuyer) {
                        if(saleInfo.firstSales> 0.0f) {
                            sale = saleInfo.firstSales;
                        }
                    }
                }
                // des keeps the product's own value when the entry has none. reNewDes and salesId
                // are always overwritten, even with null.
                product.des = saleInfo.des != null ? saleInfo.des : product.des;
                product.reNewDes = saleInfo.reNewDes;
                product.salesId = saleInfo.salesId;
                // This factor is what getSalesPrice multiplies into price.
                product.sales = sale;
                break;
            }
        }
        if (!continuousProducts.isEmpty()) {
            for (ProductListVo continuous : continuousProducts) {
                productList.remove(continuous);
            }
        }
    }

    /**
     * Drops a trailing .0 only from 10 upward: 24.0 shows as 24, while 9.0 stays 9.0.
     */
    private String format(float price) {
        String floatStr = String.valueOf(price);
        if (price >= 10 && floatStr.endsWith(".0")) {
            floatStr = floatStr.replace(".0", "");
        }
        return floatStr;
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 3 dp at density 1.5 is 4.5, plus
     * 0.5 gives 5.0, truncated to 5.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

}
