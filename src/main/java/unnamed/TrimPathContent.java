/*
 * The constructor registers the start, end and offset animations with the given layer and
 * subscribes itself to each. A change to any of the three therefore reaches onValueChanged, which
 * passes it on to every listener added through addListener, in the order they were added.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation.AnimationListener;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Trim path content: keeps the part of a path from start to end (percent of its length), turned
 * by offset (degrees); tells its listeners when one of these changes.
 */
public class TrimPathContent implements Content, AnimationListener {

  public final ShapeTrimPath.Type type;
  public final KeyframeAnimation<?, Float> start;
  public final KeyframeAnimation<?, Float> end;
  public final KeyframeAnimation<?, Float> offset;
  public final List<AnimationListener> listeners = new ArrayList<>();

  public TrimPathContent(com.airbnb.lottie.model.layer.a layer, ShapeTrimPath.Type type,
      KeyframeAnimation<?, Float> start, KeyframeAnimation<?, Float> end,
      KeyframeAnimation<?, Float> offset) {
    this.type = type;
    this.start = start;
    this.end = end;
    this.offset = offset;
    layer.addAnimation(start);
    layer.addAnimation(end);
    layer.addAnimation(offset);
    start.addUpdateListener(this);
    end.addUpdateListener(this);
    offset.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    // An index loop that re-reads size() on each pass, so a listener added during the dispatch is
    // called in the same round instead of raising ConcurrentModificationException.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    // a trim takes nothing from the contents around it
  }

  public void addListener(AnimationListener listener) {
    listeners.add(listener);
  }

  public ShapeTrimPath.Type getType() {
    return type;
  }
}
