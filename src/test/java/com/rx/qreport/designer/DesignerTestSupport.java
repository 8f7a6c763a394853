/*
 * Starts, at most once per JVM, an embedded Jetty that serves a temporary copy of src/main/webapp
 * under /qreport, and a daemon thread that answers message boxes so tests never block on them.
 * newMainFrame opens the designer through AppletHost with that server as its code base. The edt
 * helpers run test bodies on the Swing event thread and rethrow what those bodies throw. The
 * polling thread records the message of each option pane it answers and each other dialog it
 * closes, and takeMessages drains the recorded messages. base and webRoot stay null until
 * startServer has run, either directly or through newMainFrame.
 */
package com.rx.qreport.designer;

import applethost.AppletHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the designer as the applet host does, against the web application in an embedded Jetty,
 * and answers the message boxes it raises.
 */
public class DesignerTestSupport {
    /**
     * Server URL ending in /qreport/; null until the server starts, which is also how startServer
     * knows it has already run.
     */
    static String base;
    /**
     * Canonical path of the copied web application; tests create folders and read saved files
     * under it.
     */
    static File webRoot;
    /** Messages of the boxes answered so far. */
    static final List<Object> messages = new ArrayList<Object>();
    /** Other dialogs that were shown (each is closed at once). */
    static final List<JDialog> opened = new ArrayList<JDialog>();
    /**
     * Dialogs and panes already handled, so each is answered or closed once while it stays
     * showing; weak keys let disposed windows be collected.
     */
    private static final java.util.Set<Object> answered =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Object, Boolean>());
    /** Answer given to the next boxes. */
    static volatile int answer = JOptionPane.YES_OPTION;

    /**
     * synchronized together with the base check, so tests that call it repeatedly or from several
     * threads share one server and one answering thread.
     */
    static synchronized void startServer() throws Exception {
        if (base != null)
            return;
        // Relative path, so tests must run with the project folder as the working directory.
        Path src = Paths.get("src/main/webapp");
        Path dst = Files.createTempDirectory("qreport-designer");
        try (Stream<Path> s = Files.walk(src)) {
            // Files.walk yields each folder before its contents, so copying a folder first creates
            // the empty target that its files then go into; the root maps to dst itself, which
            // REPLACE_EXISTING lets the copy replace while it is still empty.
            for (Path p : (Iterable<Path>) s::iterator)
                Files.copy(p, dst.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        webRoot = dst.toFile().getCanonicalFile();
        Server server = new Server(0);
        server.setHandler(new WebAppContext(webRoot.getPath(), "/qreport"));
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/qreport/";
        // the report registry is cached per JVM; read it from this web root
        com.rx.qreport.Configure.refresh();
        Thread answering = new Thread() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        // Only showing JDialogs are searched for an option pane.
                        final JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w) : null;
                        // A showing dialog without an option pane is recorded and disposed;
                        // answered.add is tested last so the dialog is marked only when it is
                        // actually taken.
                        if (pane == null && w.isShowing() && w instanceof JDialog && answered.add(w)) {
                            final JDialog dialog = (JDialog) w;
                            synchronized (opened) {
                                opened.add(dialog);
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    dialog.dispose();
                                }
                            });
                        }
                        // Keyed on the pane, so a box is answered once even though the loop sees
                        // its dialog every 50 ms until it closes.
                        if (pane != null && answered.add(pane)) {
                            synchronized (messages) {
                                messages.add(pane.getMessage());
                            }
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // Setting the value on the event thread closes a box opened by
                                    // JOptionPane's show methods and makes that method return this
                                    // value; answer is read when the task runs, hence volatile.
                                    pane.setValue(Integer.valueOf(answer));
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // Interrupting the thread ends it; otherwise it polls until the JVM exits.
                        return;
                    }
                }
            }
        };
        // Daemon, so the endless loop does not keep the test JVM running.
        answering.setDaemon(true);
        answering.start();
    }

    /**
     * Depth-first search of the component tree; returns the first JOptionPane met, or null if
     * there is none.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    /** The designer applet in a frame, its code base the test server. */
    public static MainFrame newMainFrame() throws Exception {
        startServer();
        final URL codeBase = new URL(base);
        // AppletHost.open builds Swing components, so it runs on the event thread.
        return edt(new Callable<MainFrame>() {
            public MainFrame call() {
                return AppletHost.open(codeBase);
            }
        });
    }

    /**
     * Runs the task with invokeAndWait, which must not be called from the event thread itself.
     * Slot 0 carries the result and slot 1 anything thrown. Catching Throwable lets JUnit
     * assertion errors and exceptions reach the caller unchanged instead of wrapped in an
     * InvocationTargetException.
     */
    public static <T> T edt(final Callable<T> task) throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Throwable t) {
                    result[1] = t;
                }
            }
        });
        if (result[1] instanceof Exception)
            throw (Exception) result[1];
        if (result[1] instanceof Error)
            throw (Error) result[1];
        return (T) result[0];
    }

    /**
     * Body for test code that returns nothing but may throw checked exceptions.
     */
    public interface Task {
        void run() throws Exception;
    }

    /**
     * Wraps a Task as a Callable that returns null, so both overloads share the same rethrow
     * rules.
     */
    public static void edt(final Task task) throws Exception {
        edt(new Callable<Object>() {
            public Object call() throws Exception {
                task.run();
                return null;
            }
        });
    }

    /**
     * Returns the messages recorded so far and clears them under the same lock, so a later call
     * sees only boxes answered after this one.
     */
    public static List<Object> takeMessages() {
        synchronized (messages) {
            List<Object> copy = new ArrayList<Object>(messages);
            messages.clear();
            return copy;
        }
    }
}
