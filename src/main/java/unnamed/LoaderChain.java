/*
 * Links loaders into a forward chain in the order they are added, binding each to the worker's
 * context as it joins.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

/**
 * Links loaders in the order they are added, and binds each to the worker it loads for.
 */
public class LoaderChain {

    private final AdContext context;
    private AdLoader last;

    public LoaderChain(AdContext context) {
        this.context = context;
    }

    public void add(AdLoader adLoader) {
        adLoader.bind(context);
        if (last != null) {
            last.setNextLoader(adLoader);
        }
        // Only the tail is kept here, so the caller must hold the head.
        last = adLoader;
    }
}
