// Stand-in for the datafans timeline fork's PostItem: a post row.
package net.datafans.android.timeline.item;

import org.threeten.bp.OffsetDateTime;

import java.util.ArrayList;
import java.util.List;

public class PostItem extends TimelineItem {
    public int userId;
    public String avatar;
    public String displayName;
    public String title;
    public String content;
    public String relatedTitle;
    public String city;
    /**
     * The shown images and their originals, index-aligned.
     */
    public List<String> images = new ArrayList<>();
    public List<String> originalImages = new ArrayList<>();
    public OffsetDateTime datetime;
    // Boxed like the server model's values, which may be absent.
    public Boolean blessed;
    public Integer blessCount;
    public Integer commentCount;
}
