/*
 * Lazily creates and caches the shared JdbcManager and named beans; bean class names come from
 * beans.properties, which is read once from the class path and kept.
 */
package com.rx.framework;

import com.rx.framework.jdbc.BasicJdbcManager;
import com.rx.framework.jdbc.JdbcManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Serves the JdbcManager and the beans named in beans.properties (name=class) on the class path.
 */
public class BeanManager {

    private static final String CONFIG = "beans.properties";

    /**
     * Created on the first call; synchronization means all callers share one instance.
     */
    private static JdbcManager jdbcManager = null;

    private static Properties config = null;

    private static Map beans = new HashMap();

    public static synchronized JdbcManager getJdbcManager() {
        if (jdbcManager == null) {
            jdbcManager = new BasicJdbcManager();
        }
        return jdbcManager;
    }

    /**
     * Each name is instantiated once through its no-arg constructor, and the same object is
     * returned afterwards; an unlisted name throws.
     */
    public static synchronized Object getBean(String name) throws Exception {
        Object bean = beans.get(name);
        if (bean == null) {
            String className = getConfig().getProperty(name);
            if (className == null) {
                throw new Exception("no bean named [" + name + "] in " + CONFIG);
            }
            bean = Class.forName(className.trim()).newInstance();
            beans.put(name, bean);
        }
        return bean;
    }

    private static Properties getConfig() throws Exception {
        if (config == null) {
            Properties p = new Properties();
            InputStream in = BeanManager.class.getClassLoader().getResourceAsStream(CONFIG);
            // A missing file leaves an empty Properties, so every getBean call fails with the "no
            // bean" message.
            if (in != null) {
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            }
            config = p;
        }
        return config;
    }
}
