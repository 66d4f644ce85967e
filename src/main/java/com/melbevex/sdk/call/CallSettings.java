/*
 * Per-call options read once by the Call constructor; either field may be null and is then ignored
 * or replaced by an empty map.
 */
package com.melbevex.sdk.call;

import java.util.Map;

public class CallSettings {
    public VideoFlags videoFlags;
    public Map<String, String> extraHeaders;
}
