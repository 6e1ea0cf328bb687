package unnamed;

import java.util.List;

/** One piece of a shape layer's content. */
public interface Content {

  /** Gives the content the contents that come before and after it in its group. */
  void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
