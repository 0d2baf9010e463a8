/*
 * Builds the pay kit's request objects from the shared DrRuntime configuration, sends them
 * asynchronously through Retrofit and hands results back on the main thread. Sales info and
 * product lists go to the ROP host, and orders go to the UBP host. Both services are created in
 * the constructor, so a config with valid hosts must be set before construction, and later host
 * changes need a new repository. The latest sales-info response is cached for getLastSales.
 */
package com.prisazo.drpaykit.net;

import android.os.Handler;
import android.os.Looper;

import com.prisazo.drpaykit.DrPayConfig;
import com.prisazo.game.bean.req.OrderRequest;
import com.prisazo.game.bean.res.OrderResponse;
import com.prisazo.drpaykit.net.model.ProductListRequest;
import com.prisazo.drpaykit.net.model.ProductListResponse;
import com.prisazo.drpaykit.net.model.ProductListVo;
import com.prisazo.game.bean.req.ProductSalesInfoGetRequest;
import com.prisazo.drpaykit.net.model.product.ProductSalesInfoGetResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrPayRepository {

    public void getSalesInfo(OnOk<ProductSalesInfoGetResponse> onOk, OnErr onErr) {
        DrPayConfig cfg = DrRuntime.get();
        ProductSalesInfoGetRequest req = new ProductSalesInfoGetRequest();
        req.project = cfg.project;
        req.province = cfg.province;
        req.memberId = cfg.memberId;
        req.item = cfg.item;
        // lastSales is written inside the posted callback, so it is set on the main thread just
        // before onOk runs.
        ropService.getSalesInfo(req).enqueue(cb(res -> {
            lastSales = res;
            onOk.accept(res);
        }, onErr));
    }

    /**
     * 获取商品列表
     */
    public void getProductList(OnOk<ProductListResponse> onOk, OnErr onErr) {
        DrPayConfig cfg = DrRuntime.get();
        ProductListRequest req = new ProductListRequest();
        req.project = cfg.project;
        req.province = cfg.province;
        req.platform = cfg.platform;
        req.item = cfg.item;
        ropService.getProductList(req).enqueue(cb(onOk, onErr));

    }

    /**
     * 统一下单
     *
     * @param payType 支付方式，详见{@link com.prisazo.drpaykit.Const}常量
     */
    public void unifiedOrder(int payType, ProductListVo product, int paramPay, OnOk<OrderResponse> onOk, OnErr onErr) {
        DrPayConfig cfg = DrRuntime.get();
        OrderRequest req = new OrderRequest();
        req.payType = payType;
        // paramPay is sent as the contract field, and further down isVip is sent as the second
        // field.
        req.contract = paramPay;
        req.productCode = product.productCode;
        req.couponCode = product.couponCode;
        req.salesId = product.salesId;
        req.openId = cfg.openId;
        req.userId = cfg.userId;
        req.nickName = cfg.nickName;
        req.memberId = cfg.memberId;
        req.project = cfg.project;
        req.item = cfg.item;
        req.proVersion = cfg.proVersion;
        req.second = cfg.isVip;
        req.sellerId = cfg.sellerId;
        ubpService.unifiedOrder(req).enqueue(cb(onOk, onErr));
    }

    private final DrPayService ubpService;
    private final DrPayService ropService;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Null until the first sales-info response arrives; each response overwrites it, with null
     * when the body is absent.
     */
    private ProductSalesInfoGetResponse lastSales;

    public ProductSalesInfoGetResponse getLastSales() {
        return lastSales;
    }

    public DrPayRepository() {
        ubpService = DrRetrofit.ubp().create(DrPayService.class);
        ropService = DrRetrofit.rop().create(DrPayService.class);
    }

    /**
     * Adapts the two callbacks to Retrofit. Any HTTP response goes to onOk, even an error status
     * whose body() is null. Network or conversion failures pass the exception message, which may
     * be null, to onErr. Both are posted to the main looper.
     */
    private <T> Callback<T> cb(OnOk<T> onOk, OnErr onErr) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> resp) {
                T body = resp.body();
                main.post(() -> onOk.accept(body));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                main.post(() -> onErr.accept(t.getMessage()));
            }
        };
    }

    public interface OnOk<T> {
        void accept(T r);
    }

    public interface OnErr {
        void accept(String e);
    }
}
