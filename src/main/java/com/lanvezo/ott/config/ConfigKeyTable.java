/*
 * Holds fixed encoded key texts as two string arrays and two methods. KeyProvider passes the
 * method results to XorCodec to decode.
 */
package com.lanvezo.ott.config;

public class ConfigKeyTable {
    public static final String[] encodedKeysA = new String[]{
            "a01",
            "703`",
            "2/cg:1/6",
            ":ad/`f37",
            "/gf7da:4",
            "f5d:7bB8",
            "juk5NZZB",
            "Gyl"};

    public static final String[] encodedKeysB = new String[]{
            "657g;6",
            "117704",
            "ca72c4:",
            "`d51a`2",
            "g47a4ab",
            "B8juk5N",
            "ZZBGyl"};

    /**
     * Any text returned here must be at least 14 characters long, because XorCodec.decodeTrimmed
     * drops the last 14 characters after decoding.
     */
    public static String getPrimaryKeyText() {
        return "c`d;0:c1/1;d5/6a:1/;2fa/:57;0gaf160;bB8juk5NZZBGyl";
    }

    public static String getSecondaryKeyText() {
        return ";164`a:6dg7g;ddd`a2ac7ag;46d25g1bB8juk5NZZBGyl";
    }
}
