/*
 * Steps through a copied array of frame numbers as update is fed time, exposing the current one in
 * currentFrame; reset rewinds to the first.
 */
package velrania.sprite_engine;

import miretia.utility.ThresholdAccumulator;

class Animation {
    
    String name;
    private int[] frames;
    private boolean looping;
    private ThresholdAccumulator frameTimer;
    private int frameIndex;
    int currentFrame;
    
    
    Animation(String name, int[] frames, float frameTime, boolean looping) {
        this.name = name;
        this.frames = frames.clone();
        this.looping = looping;
        frameTimer = new ThresholdAccumulator(frameTime);
        frameIndex = 0;
        // An empty frames array fails here with an index exception.
        currentFrame = frames[frameIndex];
    }
    
    void update(float delta) {
        if (frameTimer.accumulate(delta)) {
            frameIndex++;
            // Past the end a looping animation wraps to 0; otherwise the index steps back, so
            // frames {4,7,9} then stay on 9.
            if (frameIndex >= frames.length) {
                if (looping) {
                    frameIndex = 0;
                } else {
                    frameIndex--;
                }
            }
            currentFrame = frames[frameIndex];
        }
    }
    
    void reset() {
        frameIndex = 0;
        currentFrame = frames[frameIndex];
        frameTimer.reset();
    }
    
    
}
