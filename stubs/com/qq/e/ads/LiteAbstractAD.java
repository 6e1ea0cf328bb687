/*
 * Stand-in for the GDT ad SDK's ad base classes. The loaded ad's data sits at the end of a chain
 * of SDK-internal objects that the app's loader walks by reflection: field "a" of this class, then
 * "c", "c", "d", "d", "y", and "M" (a JSON object) declared by the superclass of the last object.
 */
package com.qq.e.ads;

import org.json.JSONObject;

public abstract class LiteAbstractAD {

    private Link a;

    /** Keeps the ad's data where the SDK holds it. */
    protected void keep(JSONObject json) {
        Link last = new Link();
        last.y = new Material(json);
        Link d = new Link();
        d.d = last;
        Link c = new Link();
        c.d = d;
        Link b = new Link();
        b.c = c;
        a = new Link();
        a.c = b;
    }

    /** The data kept by keep(), read back through the same chain. */
    protected JSONObject kept() {
        return a == null ? null : ((Data) a.c.c.d.d.y).M;
    }

    /** The middle of the class chain: ads extend this, which extends LiteAbstractAD. */
    public abstract static class AbstractAD extends LiteAbstractAD {
    }

    private static final class Link {
        private Link c;
        private Link d;
        private Object y;
    }

    private static class Data {
        private JSONObject M;
    }

    private static final class Material extends Data {
        Material(JSONObject json) {
            ((Data) this).M = json;
        }
    }
}
