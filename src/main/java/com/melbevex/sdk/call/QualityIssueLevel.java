/*
 * Severity of a high-latency warning, chosen by Call from the round-trip time.
 */
package com.melbevex.sdk.call;

public enum QualityIssueLevel {
    MINOR,
    MAJOR,
    CRITICAL
}
