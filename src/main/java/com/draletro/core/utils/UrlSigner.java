package com.draletro.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signing (see sign) and the content hash of stored reports. */
public final class UrlSigner {
    private UrlSigner() {
    }

    /**
     * The signed query of a request: its parameters (sorted, URL-encoded) and, when there is a secret, "sign":
     * HMAC-SHA256 (hex) over the sorted "key=value" parameters joined by '&', a newline, the sign version, a
     * newline and the body. Without a secret (no key to sign with) the query carries no sign.
     */
    public static String sign(Map<String, String> params, String body, String secret, String version) {
        StringBuilder text = new StringBuilder();
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue();
                if (text.length() > 0) {
                    text.append('&');
                    query.append('&');
                }
                text.append(e.getKey()).append('=').append(value);
                query.append(e.getKey()).append('=').append(encode(value));
            }
        }
        text.append('\n').append(version == null ? "" : version).append('\n').append(body == null ? "" : body);
        if (secret == null || secret.isEmpty()) {
            return query.toString();
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = hex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return query.length() == 0 ? "sign=" + sign : query + "&sign=" + sign;
        } catch (Exception e) {
            return query.toString();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Content hash (SHA-256, hex) used as a stable key for a stored report. */
    public static String computeSign(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((content == null ? "" : content).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return String.valueOf(content == null ? 0 : content.hashCode());
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
