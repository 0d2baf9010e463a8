/*
 * Retrofit interface for the pay kit's three POST endpoints, each sending its request as a JSON
 * body; the relative paths are resolved against whichever base URL DrRetrofit builds the service
 * with.
 */
package com.prisazo.drpaykit.net;

import com.prisazo.game.bean.req.OrderRequest;
import com.prisazo.game.bean.res.OrderResponse;
import com.prisazo.drpaykit.net.model.ProductListRequest;
import com.prisazo.drpaykit.net.model.ProductListResponse;
import com.prisazo.game.bean.req.ProductSalesInfoGetRequest;
import com.prisazo.drpaykit.net.model.product.ProductSalesInfoGetResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DrPayService {

    /**
     * Called on the service that DrPayRepository creates from the UBP Retrofit.
     */
    @POST("pay/unifiedorder")
    Call<OrderResponse> unifiedOrder(@Body OrderRequest req);

    @POST("product/list/get")
    Call<ProductListResponse> getProductList(@Body ProductListRequest req);

    @POST("product/sales/info/get")
    Call<ProductSalesInfoGetResponse> getSalesInfo(@Body ProductSalesInfoGetRequest req);

}
