package Decoder;

import java.io.IOException;

/**
 * Stand-in for the loose Decoder.BASE64Decoder jar that brivetor.utils.Base64 was built against:
 * plain Base64 through java.util.Base64 (MIME, so line breaks are allowed).
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return java.util.Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
