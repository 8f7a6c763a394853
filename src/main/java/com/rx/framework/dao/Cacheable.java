package com.rx.framework.dao;

/**
 * A class whose data Cache loads through a public no-arg constructor.
 */
public interface Cacheable {

    public Object queryForCache() throws Exception;
}
