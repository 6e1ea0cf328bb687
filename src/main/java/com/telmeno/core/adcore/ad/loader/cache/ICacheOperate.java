/*
 * Declares the one lookup a cache offers, returning its ads for a position id.
 */
package com.telmeno.core.adcore.ad.loader.cache;

import java.util.Set;

import unnamed.CachedAd;

/**
 * A cache whose ads for an id another cache can copy.
 */
public interface ICacheOperate {

    Set<CachedAd> getCachedItems(String positionId);
}
