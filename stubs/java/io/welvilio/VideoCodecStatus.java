package io.welvilio;

// Stand-in for the RTC library's decoder status codes (not in the tree).
public enum VideoCodecStatus {
    ERROR(-1), ERR_PARAMETER(-4), FALLBACK_SOFTWARE(-13), NO_OUTPUT(1), OK(0), RETRY_CREATE_DECODER(-15), TIMEOUT(-6),
    UNINITIALIZED(-7);

    private final int number;

    VideoCodecStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
