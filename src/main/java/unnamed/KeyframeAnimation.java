/*
 * Maps a progress value to one of its keyframes and converts that keyframe with valueOf on every
 * read.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation.AnimationListener;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyframe animation. Its keyframes share the progress from 0 to 1 evenly, each held until the
 * next; {@link #getValue()} gives the value of the keyframe at the current progress, and the
 * listeners are told when that keyframe changes.
 *
 * @param <K> the keyframes' type
 * @param <A> the type of the value given
 */
public class KeyframeAnimation<K, A> {

  public final List<AnimationListener> listeners = new ArrayList<>();
  public final List<K> keyframes;
  public final Function<K, A> valueOf;
  /**
   * Starts at 0, so listeners hear nothing until progress first moves to another keyframe.
   */
  public int keyframeIndex;

  public KeyframeAnimation(List<K> keyframes, Function<K, A> valueOf) {
    this.keyframes = keyframes;
    this.valueOf = valueOf;
  }

  public void addUpdateListener(AnimationListener listener) {
    listeners.add(listener);
  }

  public void setProgress(float progress) {
    // With 4 keyframes, progress 0.6 gives 2.4, so index 2; progress 1 gives 4, clamped to 3; a
    // negative progress gives 0.
    int index = Math.max(0, Math.min(keyframes.size() - 1, (int) (progress * keyframes.size())));
    if (index == keyframeIndex) {
      return;
    }
    keyframeIndex = index;
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  public A getValue() {
    // Needs at least one keyframe; the value is worked out anew on each call.
    return valueOf.apply(keyframes.get(keyframeIndex));
  }
}
