// Stand-in for the datafans timeline fork's TimelineItem: one row of the timeline list.
package net.datafans.android.timeline.item;

public class TimelineItem {
    public long id;
}
