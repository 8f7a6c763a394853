/*
 * Supplies the report definition XML through the shared Cache: the static block registers the
 * class, getXML returns the cached object cast to XML, and refresh asks the cache to rebuild it.
 * queryForCache builds that object by loading report/qreport.xml under the web root path.
 */
package com.rx.qreport;

import com.rx.framework.dao.Cache;
import com.rx.framework.dao.Cacheable;
import com.rx.util.CommonUtil;

import java.io.File;

public class Configure implements Cacheable {

    static {
        Cache.register(Configure.class);
    }

    /**
     * getXML
     *
     * @return XML
     * @throws Exception
     */
    public static com.rx.util.XML getXML() throws Exception {
        return (com.rx.util.XML)Cache.get(Configure.class);
    }

    /**
     * 更新缓存
     * 
     * @throws Exception
     */
    public static void refresh() throws Exception {
        Cache.refresh(Configure.class);
    }

    /**
     * 初始化XML
     *
     * @return Object
     * @throws Exception
     */
    public Object queryForCache() throws Exception {
        String path = CommonUtil.getWebRootPath();
        // Avoids a doubled separator: both "/web/" and "/web" give "/web/report/qreport.xml".
        if (path.endsWith(File.separator)) {
            path += "report" + File.separator + "qreport.xml";
        }
        else {
            path += File.separator + "report" + File.separator + "qreport.xml";
        }
        return new com.rx.util.XML(path);

    }

}
