// Page side of the app bridge (see WVJBWebViewClient): queue of messages the app fetches after a
// wvjbscheme://__WVJB_QUEUE_MESSAGE__ navigation, handlers the app calls through _handleMessageFromObjC.
;(function() {
    if (window.WebViewJavascriptBridge) { return; }
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    }

    function _handleMessageFromObjC(messageJSON) {
        setTimeout(function() {
            var message = JSON.parse(messageJSON);
            if (message.responseId) {
                var callback = responseCallbacks[message.responseId];
                if (callback) { callback(message.responseData); delete responseCallbacks[message.responseId]; }
                return;
            }
            var responseCallback;
            if (message.callbackId) {
                var callbackId = message.callbackId;
                responseCallback = function(responseData) {
                    doSend({ responseId: callbackId, responseData: responseData });
                };
            }
            var handler = message.handlerName ? messageHandlers[message.handlerName] : WebViewJavascriptBridge._messageHandler;
            if (handler) { handler(message.data, responseCallback); }
        });
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function(name, handler) { messageHandlers[name] = handler; },
        callHandler: function(name, data, responseCallback) { doSend({ handlerName: name, data: data }, responseCallback); },
        send: function(data, responseCallback) { doSend({ data: data }, responseCallback); },
        _fetchQueue: function() { var json = JSON.stringify(sendMessageQueue); sendMessageQueue = []; return json; },
        _handleMessageFromObjC: _handleMessageFromObjC
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(ready);
})();
