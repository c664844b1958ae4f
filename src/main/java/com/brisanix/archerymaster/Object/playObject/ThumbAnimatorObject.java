/*
 * Moves a ThumbObject through a fixed list of segments, each a linear Tween between two points
 * with a chosen image. update advances the current tween by delta, copies its position to the
 * thumb and, when the tween finishes, switches to the next segment. After the last segment it
 * returns to index 2, so the first two segments play only once. The Bundle constructor ignores its
 * data and getDataBundle returns an empty Bundle, so a restored animator starts from the first
 * segment.
 */
package com.brisanix.archerymaster.Object.playObject;

import android.os.Bundle;

import com.brisanix.archerymaster.GL2GameSurfaceRenderer;
import com.brisanix.archerymaster.utils.Tween;

import java.util.ArrayList;

public class ThumbAnimatorObject {
    private Tween tween;
    private ArrayList<ThumbAnimationDataObject> animationList = new ArrayList<ThumbAnimationDataObject>();

    private int animationIndex = 0;

    private ThumbObject thumb;

    public ThumbAnimatorObject(GL2GameSurfaceRenderer renderer) {
        init(renderer);
    }

    public ThumbAnimatorObject(GL2GameSurfaceRenderer renderer, Bundle data) {
        init(renderer);
    }

    private void start() {
        ThumbAnimationDataObject data = animationList.get(animationIndex);
        tween = new Tween(data.start, data.end, data.duration, Tween.LINEAR_TWEEN);
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        thumb.draw(renderer);
    }

    public Bundle getDataBundle() {
        return new Bundle();
    }

    /**
     * Segments are listed in play order; a start point may differ from the previous end, as at
     * index 3 or 6, so the thumb jumps there when that segment begins.
     */
    public void init(GL2GameSurfaceRenderer renderer) {
        animationList.add(new ThumbAnimationDataObject(0, 100, new float[]{27, 392}, new float[]{27, 392}));
        animationList.add(new ThumbAnimationDataObject(0, 500, new float[]{27, 392}, new float[]{110, 343}));
        animationList.add(new ThumbAnimationDataObject(0, 100, new float[]{110, 343}, new float[]{110, 343}));
        animationList.add(new ThumbAnimationDataObject(1, 100, new float[]{118, 347}, new float[]{118, 347}));
        animationList.add(new ThumbAnimationDataObject(1, 1000, new float[]{118, 347}, new float[]{81, 368}));
        animationList.add(new ThumbAnimationDataObject(1, 100, new float[]{81, 368}, new float[]{81, 368}));
        animationList.add(new ThumbAnimationDataObject(0, 1000, new float[]{73, 364}, new float[]{73, 364}));
        animationList.add(new ThumbAnimationDataObject(0, 400, new float[]{73, 364}, new float[]{110, 343}));

        // This starting position is replaced by the tween's position on the first update.
        thumb = new ThumbObject(renderer, 31, 395, true);
        start();
    }

    /**
     * init must have run so that tween exists; delta is in the same units as the segment
     * durations.
     */
    public void update(int delta) {
        tween.update(delta);
        thumb.x = tween.positions[0];
        thumb.y = tween.positions[1];

        if (tween.isMotionFinished) {
            // Example: once index 7 finishes, index 2 follows, holding the thumb at (110, 343) for
            // 100.
            if (animationIndex < animationList.size() - 1)
                animationIndex++;
            else
                animationIndex = 2;

            ThumbAnimationDataObject data = animationList.get(animationIndex);

            // graphicType 0 shows the up image; any other value shows the down image.
            if (data.graphicType == 0)
                thumb.setIsUp(true);
            else
                thumb.setIsUp(false);

            thumb.x = data.start[0];
            thumb.y = data.start[1];

            tween = new Tween(data.start, data.end, data.duration, Tween.LINEAR_TWEEN);
        }
    }
}
