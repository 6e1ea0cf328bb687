/*
 * Turns one code position's config item into an AdLoader by looking up its source in
 * AdSourceRegistry and calling that source's factory for the position's ad type. BuildParams
 * carries what a whole layer shares, and BuildResult tells a source left out by the debug filter
 * apart from every other reason for getting no loader. The loader comes back unbound and unlinked,
 * and the caller adds it to a LoaderChain.
 */
package unnamed;

import android.text.TextUtils;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.AdSourceRegistry;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigBean;
import com.telmeno.core.base.utils.log.LogUtils;

/**
 * Makes the loader of one code position through AdSourceRegistry. The loader is bound to its
 * worker when a LoaderChain takes it.
 */
public class LoaderBuilder {

    /**
     * Builds the loader, or gives none when the debug filter leaves the source out (filtered is
     * then set), when the caller asked for another source, or when the source has no loader for
     * the position's type.
     */
    public static BuildResult build(BuildParams params, PositionConfigBean.PositionConfigItem item,
                                    GlobalConfigBean.ConfigEntry globalConfig, FilterConfig filterConfig) {
        BuildResult result = new BuildResult();
        String source = item.getAdPlatform();
        // This check runs first, so a filtered source reports filtered even when onlySource would
        // also reject it; a null filterConfig, or useSourceFilter off, skips the check.
        if (filterConfig != null && params.useSourceFilter && filterConfig.isFiltered(source)) {
            result.filtered = true;
            return result;
        }
        // A null or empty onlySource lets any source through.
        if (!TextUtils.isEmpty(params.onlySource) && !params.onlySource.equals(source)) {
            return result;
        }
        AdSourceRegistry.SourceInfo info = AdSourceRegistry.getSourceInfo(source);
        // A source the registry does not know and a source with no loader for this ad type end the
        // same way, with a warning and no loader.
        AdSourceRegistry.LoaderFactory factory = info == null ? null : info.getLoader(params.adType);
        if (factory == null) {
            LogUtils.logw("xmscenesdk_LOADER", "广告源[" + source + "]不支持广告类型[" + params.adType + "]，代码位[" + item.getAdId() + "]不加载");
            return result;
        }
        // The source name fills both of the first two fields, next to the registry's version.
        AdRequestInfo requestInfo = new AdRequestInfo(source, source, info.getVersion());
        AdLogger.logSourceVersion(requestInfo);
        AdLoader loader = factory.create(null, requestInfo, item, null, null, params.adSource);
        loader.biddingEnabled = params.biddingEnabled;
        loader.getStatisticsAdBean().setStgId(params.positionConfig.getStgId());
        // Without a global config entry the loader keeps its own mute mode.
        if (globalConfig != null) {
            loader.videoMuteMode = globalConfig.videoMuteMode;
        }
        result.loader = loader;
        return result;
    }

    public static class BuildParams {
        public String positionId;
        public boolean biddingEnabled;
        public int adType;
        public PositionConfigBean positionConfig;
        /** The position whose config the loaders come from. */
        public String adSource;
        /** Whether the debug source filter applies. */
        public boolean useSourceFilter;
        /** The only source to load from, or empty for any. */
        public String onlySource;
    }

    public static class BuildResult {
        public AdLoader loader;
        public boolean filtered;
    }
}
