/*
 * Chained setters change only the builder's copy, and the bar is untouched until build(). Values
 * set after build() need another build() call.
 */
package com.cyvelor.common.seekbar;

// The settings of a BubbleSeekBar, filled from the bar's current ones; build() hands them back to it.
public class BubbleConfigBuilder
{
    float min;
    float max;
    boolean floatType;
    boolean showPercentage;

    private final BubbleSeekBar mBubbleSeekBar;

    BubbleConfigBuilder(BubbleSeekBar bubbleSeekBar)
    {
        mBubbleSeekBar = bubbleSeekBar;
        min = bubbleSeekBar.mMin;
        max = bubbleSeekBar.mMax;
        floatType = bubbleSeekBar.isFloatType;
        showPercentage = bubbleSeekBar.isShowPercentage;
    }

    public void build()
    {
        mBubbleSeekBar.config(this);
    }

    public BubbleConfigBuilder min(float min)
    {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max)
    {
        this.max = max;
        return this;
    }

    /**
     * Only turns float mode on. The builder starts from the bar's own flag, so this builder can't
     * switch a float bar back to whole numbers.
     */
    public BubbleConfigBuilder floatType()
    {
        this.floatType = true;
        return this;
    }

    public BubbleConfigBuilder setShowPercentage(boolean showPercentage)
    {
        this.showPercentage = showPercentage;
        return this;
    }
}
