package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public enum VideoCodecStatus {
    ERROR, ERR_PARAMETER, FALLBACK_SOFTWARE, NO_OUTPUT, OK, RETRY_CREATE_DECODER, TIMEOUT, UNINITIALIZED;
    private java.lang.Object numberValue;
    public java.lang.Object getNumber() { return numberValue; }
}
