/*
 * Stands in for the browser's applet host (Java Plug-in), which no browser here provides: puts the
 * designer applet MainFrame in a frame, gives it an AppletStub whose code base is the server URL
 * passed as the first argument (e.g. http://localhost:8080/qreport/), then calls init() and start().
 */
package applethost;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.rx.qreport.designer.MainFrame;

public class AppletHost {

    public static void main(String[] args) throws Exception {
        String base = args.length > 0 ? args[0] : "http://localhost:8080/qreport/";
        if (!base.endsWith("/"))
            base = base + "/";
        final URL codeBase = new URL(base);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                open(codeBase);
            }
        });
    }

    /** Shows the designer in a frame with the given code base; call it on the event thread. */
    public static MainFrame open(final URL codeBase) {
        final JFrame frame = new JFrame("QReport");
        final MainFrame applet = new MainFrame();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return codeBase;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public String getParameter(String name) {
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
                frame.setSize(width, height);
            }
        });
        frame.getContentPane().add(applet, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(1000, 700);
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }
}
