package Decoder;

/**
 * Stand-in for the loose Decoder.BASE64Encoder jar that brivetor.utils.Base64 was built against:
 * plain Base64 through java.util.Base64.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
