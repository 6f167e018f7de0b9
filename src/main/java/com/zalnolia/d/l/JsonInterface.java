package com.zalnolia.d.l;

/**
 *
 * @ClassName:     JsonInterface
 * @Description:   JSON转换类
 *
 */
public interface JsonInterface {
    /**
     * Both directions take and return untyped Objects, so callers cast the result.
     */
    Object jsonFromObject(Object obj);

    Object objectFromJSON(Object json);
}
