// Stand-in for the Branch deep-link SDK (Branch's servers can't be reached here).
package io.branch.referral.util;

/**
 * Keeps only channel, feature and campaign; no tags, alias or stage.
 */
public class LinkProperties {

    private String channel;
    private String feature;
    private String campaign;

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }

    public String getCampaign() {
        return campaign;
    }
}
