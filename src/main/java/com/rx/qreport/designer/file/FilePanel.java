/*
 * Shows one file or folder entry of a FileDialog as an icon label, laid out as a large icon with
 * text below or as a list row with text on the right. The owner sets name, path, tip, type and
 * view through the setters and then calls init to build the label. Clicks are routed to the
 * enclosing FileDialog: a left click selects the entry and passes its name and path to the dialog,
 * a double click on a folder asks the dialog to open it, and a right click prompts for a new name
 * and renames through the dialog.
 */
package com.rx.qreport.designer.file;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.rx.qreport.designer.FileDialog;

/**
 * One entry (file or folder) of FileDialog's list. A click selects it, a double click opens a
 * folder (or takes a file as the dialog's answer), a right click renames it.
 */
public class FilePanel extends JPanel {
    public static final int File = 0;

    public static final int Folder = 1;

    public static final int Large_Icon_View = 0;

    public static final int List_View = 1;

    private String fileName = "";

    private String filePath = "";

    private String tipText;

    private int fileType = File;

    private int viewType = Large_Icon_View;

    private JLabel label = new JLabel();

    public FilePanel() {
        setLayout(new BorderLayout());
        setBackground(Color.white);
        MouseAdapter listener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicked(e);
            }
        };
        addMouseListener(listener);
        // The label fills the panel and receives the clicks itself, so it needs the same listener
        // for clicks on it to count.
        label.addMouseListener(listener);
    }

    public void init() {
        // Removing old children first lets init run again, as rename does, without adding the
        // label twice.
        removeAll();
        // The icon images are loaded from resources next to this class, folder.gif for folders and
        // file.gif otherwise.
        label.setIcon(new ImageIcon(FilePanel.class.getResource(fileType == Folder ? "folder.gif" : "file.gif")));
        label.setText(fileName);
        label.setToolTipText(tipText);
        if (viewType == Large_Icon_View) {
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            label.setVerticalTextPosition(SwingConstants.BOTTOM);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            label.setHorizontalTextPosition(SwingConstants.RIGHT);
            label.setVerticalTextPosition(SwingConstants.CENTER);
            label.setHorizontalAlignment(SwingConstants.LEFT);
        }
        add(label, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        revalidate();
    }

    private void clicked(MouseEvent e) {
        FileDialog dialog = (FileDialog) SwingUtilities.getAncestorOfClass(FileDialog.class, this);
        // Outside a FileDialog there is nothing to report a click to, so it is ignored.
        if (dialog == null)
            return;
        if (SwingUtilities.isRightMouseButton(e)) {
            String name = JOptionPane.showInputDialog(this, fileName, fileName);
            // Only a non-blank name that differs from the current one after trimming triggers a
            // rename; Cancel returns null.
            if (name != null && name.trim().length() > 0 && !name.trim().equals(fileName)) {
                rename(dialog, name.trim());
            }
            return;
        }
        select(dialog);
        // A double click first selects the entry, then opens it only if it is a folder.
        if (e.getClickCount() == 2 && fileType == Folder) {
            dialog.showDownFile(fileName, filePath);
        }
    }

    /** Marks this entry as the dialog's current one. */
    public void select(FileDialog dialog) {
        // Resets every sibling to the plain 1 pixel border so only this entry shows the blue
        // selection line; each sibling is cast to JPanel.
        for (int i = 0; getParent() != null && i < getParent().getComponentCount(); i++) {
            ((JPanel) getParent().getComponent(i)).setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
        setBorder(BorderFactory.createLineBorder(Color.blue));
        dialog.setFileName(fileName);
        dialog.setDirPath(filePath);
        // Only files fill the dialog's name field; selecting a folder leaves the typed name alone.
        if (fileType == File)
            dialog.setFileText(fileName);
    }

    /** Renames the entry on the server and shows the new name. */
    public void rename(FileDialog dialog, String name) {
        // The server rename uses the old name, so it must run before fileName is replaced.
        dialog.renameDir(fileName, name, filePath);
        setFileName(name);
        setTipText(name);
        init();
        dialog.setFileName(name);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
