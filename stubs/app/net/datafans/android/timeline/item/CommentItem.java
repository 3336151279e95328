// Stand-in for the datafans timeline fork's CommentItem: a comment row.
package net.datafans.android.timeline.item;

import org.threeten.bp.OffsetDateTime;

public class CommentItem extends TimelineItem {
    public int userId;
    public String avatar;
    public String displayName;
    /**
     * The name of the user replied to, or null.
     */
    public String refDisplayName;
    public String content;
    public OffsetDateTime datetime;
}
