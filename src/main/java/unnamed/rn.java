package unnamed;

import java.util.List;

/** One piece of a shape layer's content. */
public interface rn {

  /** Gives the content the contents that come before and after it in its group. */
  void b(List<rn> contentsBefore, List<rn> contentsAfter);
}
