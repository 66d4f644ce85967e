/*
 * Records a media latency quality issue as a level plus a latency value. Both are set only in the
 * constructor.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.QualityIssueLevel;

public class OnHighMediaLatency extends Callback {
    private QualityIssueLevel mLevel;
    private double mLatency;

    public OnHighMediaLatency(QualityIssueLevel level, double latency) {
        mLevel = level;
        mLatency = latency;
    }

    public QualityIssueLevel getLevel() {
        return mLevel;
    }

    public double getLatency() {
        return mLatency;
    }

    /**
     * The level is printed by its own toString and the latency as a double, for example a latency
     * of 120.5 gives "latency: 120.5".
     */
    @Override
    public String toString() {
        return "HighMediaLatency: level: " + mLevel + ", latency: " + mLatency;
    }
}
