package io.welvilio;

// Stand-in for the RTC library's endpoint class (not in the tree): RtcConfig.loadRtcClass looks it
// up by name to learn that the RTC library is present.
public class Endpoint {
}
