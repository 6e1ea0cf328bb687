// Stand-in for Lottie's obfuscated base layer (com.airbnb.lottie.model.layer.a), which no served
// Lottie has: it holds the animations of the layer's contents and moves them with its progress.
package com.airbnb.lottie.model.layer;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyframeAnimation;

public class a {

  public final List<KeyframeAnimation<?, ?>> animations = new ArrayList<>();

  public void addAnimation(KeyframeAnimation<?, ?> animation) {
    animations.add(animation);
  }

  public void setProgress(float progress) {
    for (int i = 0; i < animations.size(); i++) {
      animations.get(i).setProgress(progress);
    }
  }
}
