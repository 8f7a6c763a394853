/*
 * Process-wide static cache keyed by any object. Registered classes act as loaders: when get finds
 * no value for one of them, refresh builds it as a Cacheable through its no-arg constructor and
 * stores queryForCache's result under the class.
 */
package com.rx.framework.dao;

import com.rx.framework.exception.BaseApplicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache {
	
	private static Map container = new HashMap();
	
	private static List registerClasses = new ArrayList();
	
	public Cache(){}
	
	public static void put(Object key,Object value) {
		container.put(key,value);
	}
	
	// registered classes are loaded on first access
	public static Object get(Object key) throws Exception {
		Object obj = container.get(key);
		// A stored null counts as absent, so a loader that returns null runs again on each get.
		if (obj == null && registerClasses.contains(key)) {
			Class clazz = (Class)key;
			refresh(clazz);
			obj = container.get(key);
		}
		return obj;
	}
	
	public static void register(Class clazz) {
		if (!registerClasses.contains(clazz)) {
			registerClasses.add(clazz);
		}
	}
	
	public static void refresh(Class clazz) throws Exception {
		Cacheable c = null;
		try {
			// Construction and cast failures are both wrapped with the class name.
			c = (Cacheable)clazz.newInstance();		
		}catch(Exception e) {
			throw new BaseApplicationException(new StringBuffer("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0777\ufffd\ufffd\ufffd\ufffd\ufffd[").append(clazz.getName()).append("]").toString());
		}
		// Exceptions from the query propagate and leave the previous value in place.
		Object obj = c.queryForCache();
		put(clazz,obj);
	}

}
