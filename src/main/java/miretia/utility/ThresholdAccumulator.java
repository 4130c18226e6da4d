package miretia.utility;

/**
 * Accumulates values and reports when a threshold has been reached.
 */
public class ThresholdAccumulator {
    private float accumulated;
    private float threshold;

    public ThresholdAccumulator(final float threshold) {
        this.threshold = threshold;
    }
    
    /**
     * Accumulate until the threshold is reached or surpassed.
     * When surpassed the accumulator is then reduced by the value of the threshold.
     * That enables keeping excess accumulation beyond the threshold between updates.
     * @param value the amount to add
     * @return true if the threshold was reached
     */
    public boolean accumulate(float value) {
    	// At most one threshold is subtracted per call. With threshold 1, accumulate(2.5) returns
    	// true and keeps 1.5, so the next call also returns true.
    	accumulated += value;
    	if (accumulated >= threshold) {
    		accumulated -= threshold;
    		return true;
    	}
    	else {
    		return false;
    	}	
    }

    public void reset() {
    	accumulated = 0f;
    }

	/**
	 * Changing the threshold keeps the amount already accumulated.
	 */
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}
}
