// Stand-in for the Facebook SDK's Sharer (a sign-in/share service, not served here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
