/*
 * Makes session ids from random UUIDs.
 */
package com.telmeno.core.base.utils;

import java.util.UUID;

/**
 * Scene helpers.
 */
public class SceneUtil {

    /**
     * A new, unique session id (32 hex characters).
     */
    public static String newSessionId() {
        // Dropping the four hyphens turns the 36-character UUID text into 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
