/*
 * Looks up one parameter in a URL, trying the normal query string first and then a query placed
 * after '?' inside the fragment. It returns an empty string rather than null whenever nothing is
 * found.
 */
package com.prisazo.game.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL参数处理工具类
 */
public class UrlUtils {

    /**
     * 从URL中获取参数值
     * 支持从查询参数和URL片段中获取参数
     * @param url 要处理的URL
     * @param paramName 要获取的参数名
     * @return 参数值，如果未找到则返回空字符串
     */
    public static String getUrlParam(String url, String paramName) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramName)) {
            final Uri uri = Uri.parse(url);
            // 先尝试从URL查询参数中获取
            String getParam = uri.getQueryParameter(paramName);
            // An empty query value counts as missing, so the fragment is tried next.
            if (!TextUtils.isEmpty(getParam)) {
                return getParam;
            } else {
                // 如果查询参数中没有，尝试从URL片段中获取
                String fragment = uri.getFragment();
                if (TextUtils.isEmpty(fragment)) {
                    return "";
                } else {
                    final int index = fragment.indexOf('?');
                    if (index >= 0 && index < fragment.length() - 1) {
                        // 将片段部分作为查询字符串解析
                        String query = fragment.substring(index + 1);
                        // Any host would do here; the prefix only lets Uri parse the fragment text
                        // as a query string.
                        Uri getEmailUri = Uri.parse("http://dummy?" + query);
                        getParam = getEmailUri.getQueryParameter(paramName);
                        return TextUtils.isEmpty(getParam) ? "" : getParam;
                    } else {
                        return "";
                    }
                }
            }
        } else {
            return "";
        }
    }
}
