/*
 * Feeds touch samples into the session's GestureSampler. Before each sample is added, record
 * resets the sampler's scale, offsets, pointer id and action. The sample is a TouchData stamped
 * with wall-clock time and the sampler's current index. flush asks the session to submit its
 * samples only when the most recently recorded action is 1.
 */
package com.lannono.sdk.internal;

public final class RectangleDrawer {
    private final GestureSampler sampler;
    private final EnvironmentalDataManager session;
    private final float scale;

    public RectangleDrawer(final EnvironmentalDataManager session, final float scale) {
        this.session = session;
        this.scale = scale;
        // The sampler is fetched once here, so a different sampler returned by the session later
        // is never used.
        this.sampler = session.getSampler();
    }

    public final void record(final float x, final float y, final int n, final int action,
                             final float pressure, final float eventTime, final float size) {
        sampler.setScale(this.scale);
        sampler.setOffsetX(0);
        sampler.setOffsetY(0);
        sampler.setPointerId(n);
        sampler.setAction(action);
        final TouchData sample = new TouchData(System.currentTimeMillis(), x, y, pressure, eventTime,
                size, sampler.getSampleIndex());
        sampler.addSample(sample);
    }

    public final void flush() {
        if (sampler.getAction() == 1) {
            session.submitSamples();
        }
    }
}
