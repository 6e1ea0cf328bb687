/*
 * Produces a cached Path for an animated shape, with its simultaneous trim paths applied. The path
 * animation and each collected trim path report changes to onValueChanged, which clears the cache
 * and asks the drawable to redraw. getPath rebuilds the path only on the first call after such a
 * change. setContents must run before trims take effect.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation.AnimationListener;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

public class TrimmedPathContent implements PathContent, AnimationListener {
  public final Path path = new Path();
  public final String name;
  public final boolean hidden;
  public final LottieDrawable drawable;
  public final KeyframeAnimation<?, Path> pathAnimation;
  public boolean pathValid;
  public CompoundTrimPathContent trimPaths = new CompoundTrimPathContent();
  public TrimmedPathContent(LottieDrawable lottieDrawable, com.airbnb.lottie.model.layer.a layer,
      ShapePath shape) {
    name = shape.getName();
    hidden = shape.isHidden();
    drawable = lottieDrawable;
    pathAnimation = shape.getShapePath().createAnimation();
    layer.addAnimation(pathAnimation);
    // Registering this instance makes onValueChanged() run on animation changes, which clears the
    // cache.
    pathAnimation.addUpdateListener(this);
  }
  @Override  public void onValueChanged() {
    invalidate();
  }

  @Override
  public void setContents(List<Content> contentsBefore,
      List<Content> contentsAfter) {
    // Only trims listed before this shape and of type SIMULTANEOUSLY are collected; other contents
    // are ignored.
    for (int i = 0; i < contentsBefore.size(); ++i) {
      Content content = contentsBefore.get(i);
      if (content instanceof TrimPathContent) {
        TrimPathContent trimPath = (TrimPathContent) content;
        if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
           trimPaths.addTrimPath(trimPath);
          trimPath.addListener(this);
        }
      }
    }
  }

  public final void invalidate() {
    pathValid = false;
    drawable.invalidateSelf();
  }

  @Override  public Path getPath() {
    if (pathValid) {
      return path;
    }
    // The reset comes before the hidden check, so a hidden shape yields an empty path that is
    // still cached as valid.
    path.reset();

    if (hidden) {
      pathValid = true;
      return path;
    }

    // The animated value is copied into the owned path, so the trims below change only this copy.
    this.path.set(pathAnimation.getValue());
    this.path.setFillType(Path.FillType.EVEN_ODD);
    trimPaths.apply(this.path);
     pathValid = true;
    return this.path;
  }
}
