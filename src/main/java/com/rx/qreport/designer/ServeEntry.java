package com.rx.qreport.designer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Sends a request map to the AppletService servlet and returns the map it answers with.
 */
public class ServeEntry {
    /** Address of AppletService; MainFrame.init sets it from the code base. */
    public static String url = System.getProperty("qreport.service.url");

    public static HashMap doService(HashMap map) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
        try {
            out.writeObject(map);
            out.flush();
        } finally {
            out.close();
        }
        ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
        try {
            return (HashMap) in.readObject();
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
