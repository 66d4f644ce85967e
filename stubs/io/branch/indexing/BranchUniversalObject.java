// Stand-in for the Branch deep-link SDK (Branch's servers can't be reached here): short links come
// from the stand-in server (POST <server>branch/url).
package io.branch.indexing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

/** The content a link points to; its title, description, image and metadata become the link's data. */
public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE { PUBLIC }

    private String title;
    private String description;
    private String imageUrl;
    private final Map<String, String> metadata = new LinkedHashMap<>();
    private CONTENT_INDEX_MODE indexMode;

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        this.indexMode = mode;
        return this;
    }

    /** The link arrives on the main thread; on failure the url is null and the error is set. */
    public void generateShortUrl(Context context, LinkProperties properties, Branch.BranchLinkCreateListener callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("$og_title", title);
            data.put("$og_description", description);
            data.put("$og_image_url", imageUrl);
            for (Map.Entry<String, String> e : metadata.entrySet()) {
                data.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Branch.getInstance(context).generateShortUrl(properties.getChannel(), properties.getFeature(),
                properties.getCampaign(), data, callback);
    }
}
