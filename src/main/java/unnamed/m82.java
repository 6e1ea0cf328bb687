package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Trim path content: keeps the part of a path from start to end (percent of its length), turned
 * by offset (degrees); tells its listeners when one of these changes.
 */
public class m82 implements rn, cd.b {

  public final ShapeTrimPath.Type type;
  public final cd<?, Float> start;
  public final cd<?, Float> end;
  public final cd<?, Float> offset;
  public final List<cd.b> listeners = new ArrayList<>();

  public m82(com.airbnb.lottie.model.layer.a layer, ShapeTrimPath.Type type,
      cd<?, Float> start, cd<?, Float> end, cd<?, Float> offset) {
    this.type = type;
    this.start = start;
    this.end = end;
    this.offset = offset;
    layer.h(start);
    layer.h(end);
    layer.h(offset);
    start.a(this);
    end.a(this);
    offset.a(this);
  }

  @Override
  public void a() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).a();
    }
  }

  @Override
  public void b(List<rn> contentsBefore, List<rn> contentsAfter) {
    // a trim takes nothing from the contents around it
  }

  public void d(cd.b listener) {
    listeners.add(listener);
  }

  public ShapeTrimPath.Type i() {
    return type;
  }
}
