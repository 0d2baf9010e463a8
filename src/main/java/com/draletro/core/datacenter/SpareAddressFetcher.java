/*
 * Asks the backend for spare dispatch addresses and merges the ones it returns into the session
 * held by DataCenter3. fetch sends the request through NetworkManager only when the session
 * reports its current domain usable. A per-call wrapper passes the result to the shared static
 * callback and then runs the caller's continuation. The shared callback branches on the result
 * code. One code only logs. Another turns off address checking. The success code, when addresses
 * came back, puts them at the front of the session's parse-entity list and clears the address in
 * use.
 */
package com.draletro.core.datacenter;

import com.google.protobuf.nano.MessageNano;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.DomainParseEntity;
import com.draletro.core.helper.CgMessageBuilder;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.api.ApiUrls;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.utils.DeviceUtils;
import com.pb.nano.Zennorio;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获取备用调度地址
 */
public class SpareAddressFetcher {

    /**
     * Holds no state of its own; every change it makes goes into the DataCenter2 returned by
     * DataCenter3.getInstance().getSession(). It treats the entity as a CGRspAllocSpareAddress.
     */
    private static ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(int statusCode, Object entity, RequestError error) {

            // A null entity or a null result leaves the session untouched. The wrapper in fetch
            // still runs the continuation afterwards.
            if (entity == null)
                return;

            Zennorio.CGRspAllocSpareAddress regResult = (Zennorio.CGRspAllocSpareAddress) entity;
            if (null == regResult.result)
                return;

            VIULogger.water(VIULogger.WATER, "LsLaunch", DeviceUtils.sanitizeText(regResult.toString()));
            int errorCode = regResult.result.gerrcode;
            // Code 5700301 returns at once, with nothing changed but the log.
            if (errorCode == 5700301) {
                VIULogger.water(VIULogger.WATER, "LsLaunch", "get spare address form backend failed! gErrorCode : " + errorCode);
                return;
            }
            // For 5700302, address checking is switched off. Control then falls through, but the
            // success check below cannot match the same code.
            if (errorCode == 5700302) {
                DataCenter2 dataCenter2 = DataCenter3.getInstance().getSession();
                if (dataCenter2 != null) {
                    dataCenter2.setShouldCheckAddress(false);
                }
                VIULogger.water(VIULogger.WATER, "LsLaunch", "get spare address form backend reach maxCount !");
            }
            // Success also needs a non-empty address array. An empty or null array leaves the list
            // and the address in use as they were.
            if (errorCode == 5700300) {
                if (null != regResult.resourceAddresses && regResult.resourceAddresses.length > 0) {
                    VIULogger.water(VIULogger.WATER, "LsLaunch", "get spare address form backend suc !");
                    DataCenter2 dataCenter2 = DataCenter3.getInstance().getSession();
                    if (dataCenter2 != null) {
                        CopyOnWriteArrayList<DomainParseEntity> arr = dataCenter2.getLsParseEntities();
                        if (arr == null) {
                            arr = new CopyOnWriteArrayList<>();
                        }
                        for (int i = 0; i < regResult.resourceAddresses.length; i++) {
                            DomainParseEntity parseEntity = DomainParseEntity.parseFrom(regResult.resourceAddresses[i]);
                            // Each entry is inserted at index 0, so spare addresses end up ahead
                            // of existing ones and in reverse response order. For example, a
                            // response [A, B] on a list [X] gives [B, A, X].
                            arr.add(0, parseEntity);
                        }
                        // The list is written back because a new list may have been created when
                        // the session had none. The address in use is cleared so that it is chosen
                        // again from the updated list.
                        dataCenter2.setLsParseEntities(arr);
                        dataCenter2.clearAddressInUse();
                    }
                }
            }
        }

        @Override
        public void onTimeout(RequestError error) {
            VIULogger.water(VIULogger.WATER, "LsLaunch", "get spare address form backend timeout !");
        }
    };

    /**
     * Requests spare addresses only when the current domain is usable, passing a timeout of 3000
     * to the network layer. refreshDomains runs in both cases, before the asynchronous response
     * can arrive. then runs once the answer was handled or timed out, or at once when nothing was
     * asked.
     */
    public static void fetch(final Runnable then) {
        DataCenter2 dataCenter2 = DataCenter3.getInstance().getSession();
        boolean asked = false;
        if (dataCenter2 != null) {
            if (dataCenter2.isCurrentDomainUsable()) {
                VIULogger.water(VIULogger.WATER, "LsLaunch", "to start get spare address form backend");
                String url = ApiUrls.getSpareAddressUrl();
                Zennorio.CGMessage regMsg = CgMessageBuilder.buildSpareAddressRequest(url);
                NetworkManager.getInstance().sendRequest(url, regMsg.cmdtype, MessageNano.toByteArray(regMsg), new ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, Object entity, RequestError error) {
                        // The continuation runs after the shared handler, so by the time it runs
                        // the session already holds any new addresses.
                        callback.onResponse(statusCode, entity, error);
                        then.run();
                    }

                    @Override
                    public void onTimeout(RequestError error) {
                        callback.onTimeout(error);
                        then.run();
                    }
                }, 3000);
                asked = true;
            }
            dataCenter2.refreshDomains();
        }
        // asked stays false when there is no session or its domain is not usable. In that case the
        // continuation runs synchronously on the calling thread.
        if (!asked) {
            then.run();
        }
    }
}
