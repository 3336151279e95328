/*
 * Immutable pair of flags posted to the host screens. The shorter constructors chain to the
 * two-flag one, with false for each flag they leave out.
 */
package com.zenneno.gamecc.event;

/**
 * Tells the host screens to refresh. seriesChanged asks for the app grid too, actionRequested
 * for a click on the primary button (after a rental succeeds). Both default to false.
 */
public class ApphostUpdateEvent {
    private final boolean seriesChanged;
    private final boolean actionRequested;

    public ApphostUpdateEvent() {
        this(false, false);
    }

    public ApphostUpdateEvent(boolean seriesChanged) {
        // For example, new ApphostUpdateEvent(true) asks for the app grid without asking for a
        // click.
        this(seriesChanged, false);
    }

    public ApphostUpdateEvent(boolean seriesChanged, boolean actionRequested) {
        this.seriesChanged = seriesChanged;
        this.actionRequested = actionRequested;
    }

    public boolean isSeriesChanged() {
        return seriesChanged;
    }

    public boolean isActionRequested() {
        return actionRequested;
    }
}
