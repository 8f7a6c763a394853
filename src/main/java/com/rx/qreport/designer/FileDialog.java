/*
 * A Swing dialog that lists a directory as a grid of FilePanel tiles and lets the user move
 * through folders, create and delete them, and then pass a typed name and the current directory to
 * MainFrame to open or save. Each action builds a request map with "command" set to "File" and a
 * "deal" verb, sends it through ServeEntry.doService, and treats the reply as successful only when
 * it holds a value under the checked key. The fields dirPath, fileName and dealType carry state
 * between calls. Callers are expected to call setParent, setDealType and setDirPath before init(),
 * which loads the first listing. Button clicks reach the handler methods through the small adapter
 * classes at the end.
 */
package com.rx.qreport.designer;

import com.rx.qreport.designer.file.FilePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The dialog owns both the layout of the browser and the state of the current listing, so every
 * service call below also rebuilds or adjusts the tiles inside jPanel2.
 */
public class FileDialog extends JDialog
{
    /**
     * panel1 is the root container added to the content pane. It holds the toolbar row at NORTH,
     * the scrolling tile area at CENTER and the name field with its two buttons at SOUTH.
     */
    JPanel        panel1     = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Closes the dialog without calling the parent frame, so nothing is opened or saved.
     */
    void jButton2_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
    /**
     * jPanel1 is the top row. gridLayout1 gives it two columns, with the label and view combo in
     * jPanel4 and the three small toolbar buttons in jPanel6.
     */
    JPanel jPanel1 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JPanel jPanel4 = new JPanel();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    JButton jButton6 = new JButton();
    JPanel jPanel6 = new JPanel();
    TitledBorder titledBorder1;
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel7 = new JPanel();
    /**
     * The text field whose trimmed text jButton1_actionPerformed reads as the file name to open or
     * save. setFileText fills it from outside.
     */
    JTextField jTextField2 = new JTextField();
    FlowLayout flowLayout1 = new FlowLayout();
    Border border1;
    /**
     * jPanel2 is the white container inside the scroll pane that holds one FilePanel per listed
     * entry. Its rows and columns are recalculated through gridLayout4 whenever entries are added,
     * removed or re-laid out.
     */
    JPanel jPanel2 = new JPanel();
    Border border2;
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * The grid of jPanel2. The listing methods set its row and column counts, and ChangeView also
     * changes its vertical gap.
     */
    GridLayout gridLayout4 = new GridLayout();
    /**
     * The entry name that the up and delete buttons send to the service. Each successful listing
     * resets it to null, addNewDir sets it to "NewFolder", and the confirm button overwrites it
     * with the text field contents.
     */
    String fileName;
    /**
     * The directory that the current listing shows. It is replaced after each successful list, up
     * or down request, and it is the directory handed to MainFrame on confirm.
     */
    String dirPath =  "";
    /**
     * Set through setParent. jButton1_actionPerformed dereferences it, so it must be set before
     * the user confirms.
     */
    MainFrame parentFrame;
    /**
     * Compared case-insensitively against "open" and "save" on confirm. Any other value makes the
     * confirm button store the name and do nothing more.
     */
    String dealType="";
    FlowLayout flowLayout2 = new FlowLayout();

    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * The combo's selected index is used directly as the FilePanel view type and compared with
     * FilePanel.Large_Icon_View. Its items therefore have to stay in the same order as those view
     * constants.
     */
    JComboBox jComboBox1 = new JComboBox(new String[] { "", "" });
    /**
     * 构造器
     * @param frame Frame
     * @param title String
     * @param modal boolean
     */
    public FileDialog(Frame frame, String title, boolean modal)
    {
        // The layout is built in jbInit and then sized by pack(). Any exception thrown during
        // construction is only printed, so the dialog can still be returned half built.
        super(frame, title, modal);
        try
        {
            jbInit();
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 构造方法
     */
    public FileDialog()
    {
        // Builds a non-modal dialog with no owner frame and an empty title.
        this(null, "", false);
    }

    public void setParent(MainFrame frame)
    {
        this.parentFrame = frame;
    }

    /**
     * Loads the listing of whatever dirPath holds at this moment, which is an empty string unless
     * setDirPath was called first.
     */
    public void init()
    {
        initFile(dirPath);
    }

    /**
     * Builds the component tree and wires the listeners. borderLayout3 is declared further down,
     * but instance field initializers run before the constructor body, so it is already non-null
     * when this method uses it.
     */
    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        border1 = BorderFactory.createEmptyBorder(15,15,15,15);
        border2 = BorderFactory.createEmptyBorder(1,1,1,1);
        panel1.setLayout(borderLayout1);
        jButton1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton1.setBorder(BorderFactory.createEtchedBorder());
        // Setting the maximum, minimum and preferred size to the same value pins each button at 50
        // by 25 regardless of the layout manager. The 25 by 25 toolbar buttons below use the same
        // approach.
        jButton1.setMaximumSize(new Dimension(50, 25));
        jButton1.setMinimumSize(new Dimension(50, 25));
        jButton1.setPreferredSize(new Dimension(50, 25));
        jButton1.setContentAreaFilled(false);
        jButton1.setText("");
        // Each button gets its own adapter instance that forwards to the matching
        // jButtonN_actionPerformed method.
        jButton1.addActionListener(new FileDialog_jButton1_actionAdapter(this));
        jButton2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jButton2.setBorder(BorderFactory.createEtchedBorder());
        jButton2.setMaximumSize(new Dimension(50, 25));
        jButton2.setMinimumSize(new Dimension(50, 25));
        jButton2.setPreferredSize(new Dimension(50, 25));
        jButton2.setContentAreaFilled(false);
        jButton2.setText("");
        jButton2.addActionListener(new FileDialog_jButton2_actionAdapter(this));
        jPanel3.setLayout(borderLayout3);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setMaximumSize(new Dimension(400, 30));
        jPanel1.setMinimumSize(new Dimension(400, 30));
        jPanel1.setPreferredSize(new Dimension(400, 30));
        jPanel1.setLayout(gridLayout1);
        jPanel3.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setMaximumSize(new Dimension(400, 38));
        jPanel3.setMinimumSize(new Dimension(400, 38));
        jPanel3.setPreferredSize(new Dimension(400, 38));

        jButton5.setBorder(BorderFactory.createEtchedBorder());
        jButton5.setMaximumSize(new Dimension(25, 25));
        jButton5.setMinimumSize(new Dimension(25, 25));
        jButton5.setPreferredSize(new Dimension(25, 25));
        jButton5.setToolTipText("");
        jButton5.setContentAreaFilled(false);
        // Icons are loaded relative to the MainFrame class. If a resource is absent, getResource
        // returns null, the ImageIcon constructor throws, and the constructor catch only prints
        // the error.
        jButton5.setIcon(new ImageIcon(MainFrame.class.getResource("newfolder.gif")));
        jButton5.addActionListener(new FileDialog_jButton5_actionAdapter(this));
        jButton4.setBorder(BorderFactory.createEtchedBorder());
        jButton4.setMaximumSize(new Dimension(25, 25));
        jButton4.setMinimumSize(new Dimension(25, 25));
        jButton4.setPreferredSize(new Dimension(25, 25));
        jButton4.setToolTipText("");
        jButton4.setContentAreaFilled(false);
        jButton4.setIcon(new ImageIcon(MainFrame.class.getResource("delfolder.gif")));
        jButton4.addActionListener(new FileDialog_jButton4_actionAdapter(this));
        jButton6.setBorder(BorderFactory.createEtchedBorder());
        jButton6.setMaximumSize(new Dimension(25, 25));
        jButton6.setMinimumSize(new Dimension(25, 25));
        jButton6.setPreferredSize(new Dimension(25, 25));
        jButton6.setToolTipText("");
        jButton6.setContentAreaFilled(false);
        jButton6.setIcon(new ImageIcon(MainFrame.class.getResource("upfolder.gif")));
        jButton6.setMargin(new Insets(2, 14, 2, 14));
        jButton6.addActionListener(new FileDialog_jButton6_actionAdapter(this));
        jPanel7.setLayout(flowLayout1);
        jTextField2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jTextField2.setBorder(BorderFactory.createEtchedBorder());
        jTextField2.setMaximumSize(new Dimension(240, 23));
        jTextField2.setMinimumSize(new Dimension(240, 23));
        jTextField2.setPreferredSize(new Dimension(240, 23));
        jTextField2.setText("");
        // This model is filled here, but the lines shown never attach it to any combo box.
        DefaultComboBoxModel fileTypeModel = new DefaultComboBoxModel();
        fileTypeModel.addElement("");
        fileTypeModel.addElement(" HTML \ufffd\u013c\ufffd(*.html) ");
        fileTypeModel.addElement(" PDF \ufffd\u013c\ufffd(*.pdf) ");
        fileTypeModel.addElement("");

        jPanel5.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jPanel5.setBorder(null);
        jPanel5.setDebugGraphicsOptions(0);
        panel1.setMaximumSize(new Dimension(400, 245));
        panel1.setMinimumSize(new Dimension(400, 245));
        panel1.setPreferredSize(new Dimension(400, 245));
        jPanel7.setBorder(null);
        // The initial three-column grid matches the large-icon layout. Each listing then
        // overwrites the row and column counts.
        gridLayout4.setColumns(3);
        gridLayout4.setHgap(5);
        gridLayout4.setVgap(5);
        jPanel2.setBackground(Color.white);
        jPanel2.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jPanel2.setBorder(null);
        // A width cap of 380 keeps the three-column grid inside the 400-wide dialog. 32767 leaves
        // the height unbounded so rows can grow and scroll.
        jPanel2.setMaximumSize(new Dimension(380, 32767));
        jPanel2.setOpaque(true);
        jPanel2.setLayout(gridLayout4);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(0);
        jLabel1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        jLabel1.setForeground(Color.black);
        jLabel1.setRequestFocusEnabled(true);
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText("");
        jPanel4.setLayout(borderLayout2);
        jPanel6.setLayout(flowLayout2);
        flowLayout2.setHgap(0);
        flowLayout2.setVgap(0);
        jPanel6.setMinimumSize(new Dimension(107, 25));
        jPanel6.setOpaque(true);
        jPanel6.setPreferredSize(new Dimension(107, 25));
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jComboBox1.setFont(new java.awt.Font("\ufffd\ufffd\ufffd\ufffd", 0, 12));
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(5);
        // Containers are assembled from the root downward. The scroll pane's viewport receives
        // jPanel2, so the tile grid scrolls when it is taller than the centre area.
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.NORTH);
        jPanel6.add(jButton6, null);
        jPanel6.add(jButton5, null);
        jPanel6.add(jButton4, null);
        jPanel1.add(jPanel4, null);
        jPanel4.add(jLabel1, BorderLayout.WEST);
        jPanel4.add(jComboBox1, BorderLayout.CENTER);
        jPanel1.add(jPanel6, null);
        panel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jPanel7, BorderLayout.WEST);
        jPanel7.add(jTextField2, null);
        jPanel3.add(jPanel5, BorderLayout.EAST);
        jPanel5.add(jButton1, null);
        jPanel5.add(jButton2, null);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel2, null);
        // Relays the user's changes of view choice to ChangeView. The check inside is needed
        // because a selection change fires both a DESELECTED event for the old item and a SELECTED
        // event for the new one, and without it the tiles would be rebuilt twice.
        jComboBox1.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    int index = jComboBox1.getSelectedIndex();
                    ChangeView(index);
                }
            }
        });
    }
BorderLayout borderLayout3 = new BorderLayout();

    /**
     * 初始化文件信息
     * @param dirPathStr String
     */
     private void initFile(String dirPathStr)
     {
         // Sends a "list" request for dirPathStr. When the reply succeeds it replaces every tile
         // with the returned entries and adopts the reply's "path" as dirPath. Otherwise it shows
         // the reply's "message".
         HashMap map = new HashMap();
         HashMap mapOut = null;
         map.put("deal", "list");
         map.put("command", "File");
         map.put("dirPath", dirPathStr);
         try
         {
             mapOut = ServeEntry.doService(map);
         }
         catch(Exception ex)
         {
             // The early return matters because mapOut is still null here, and the code below
             // would otherwise dereference it.
             JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
             return;
         }
         Object ok = mapOut.get("");
         if (ok != null)
         {
                 dirPath = (String) mapOut.get("path");
                 fileName = null;
                 jPanel2.removeAll();
                 // Each element of "Data" is a String array. Index 0 is the name, which is also
                 // the tooltip; index 1 is the type, where "File" in any case means a file and
                 // anything else a folder; index 2 is the path.
                 ArrayList fileArray = (ArrayList)mapOut.get("Data");
                 int count = fileArray.size();
                 int rows = 0;
                 int columns = 0;
                 if (jComboBox1.getSelectedIndex() == FilePanel.Large_Icon_View)
                 {
                     // Ceiling division onto three columns. For example, 7 entries give 7/3 = 2
                     // plus 1 for the remainder, which is 3 rows, while 6 entries give exactly 2
                     // rows. Every other view uses a single column with one row per entry.
                     rows = count / 3 + (count % 3==0?0:1);
                     columns = 3;
                 }
                 else
                 {
                     columns = 1;
                     rows = count;
                 }
                 gridLayout4.setRows(rows);
                 gridLayout4.setColumns(columns);
                 for(int i=0;i<fileArray.size(); i++)
                 {
                     String[] fileProps = (String[])fileArray.get(i);
                     FilePanel filePanel = new FilePanel();
                     filePanel.setFileName(fileProps[0]);
                     filePanel.setTipText(fileProps[0]);
                     filePanel.setFilePath(fileProps[2]);
                     if (fileProps[1].equalsIgnoreCase("File"))
                     {
                         filePanel.setFileType(FilePanel.File);
                     }
                     else
                     {
                         filePanel.setFileType(FilePanel.Folder);
                     }
                     // Each tile gets the combo's current view before init(), so FilePanel.init is
                     // expected to build its look from the view type and file type set just above.
                     filePanel.setViewType(jComboBox1.getSelectedIndex());
                     filePanel.init();
                     jPanel2.add(filePanel);
                     // Here the panel is refreshed after every tile is added. The other listing
                     // methods refresh once after the loop.
                     jPanel2.updateUI();
                 }
         }
         else
         {
             JOptionPane.showMessageDialog(null, mapOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
         }
     }

      /**
       * Asks the service to create a directory named "NewFolder" under dirPathStr. On success it
       * appends one tile rather than reloading the listing, takes the path from the reply, and
       * selects the new name in fileName.
       */
      public void addNewDir(String dirPathStr)
      {
          HashMap map = new HashMap();
          HashMap mapOut = null;
          map.put("deal", "new");
          map.put("command", "File");
          map.put("dirName", "NewFolder");
          map.put("fileType", "Dir");
          map.put("dirPath", dirPathStr);
          try
          {
              mapOut = ServeEntry.doService(map);
          }
          catch(Exception ex)
          {
              JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
              return;
          }
          Object ok = mapOut.get("");
          if (ok == null)
          {
              //弹出对话框
              JOptionPane.showMessageDialog(null, "\ufffd\u00bd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:" + mapOut.get("message"), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
          }
          else
          {
              this.fileName = "NewFolder";
              FilePanel filePanel = new FilePanel();
              filePanel.setFileName("NewFolder");
              filePanel.setTipText("NewFolder");
              filePanel.setFilePath((String)mapOut.get("path"));
              filePanel.setFileType(FilePanel.Folder);
              filePanel.setViewType(jComboBox1.getSelectedIndex());
              filePanel.init();
              // the new folder is not added yet, so count it in advance
              int count = this.jPanel2.getComponentCount();
              count +=1;
              int rows = 0;
              int columns = 0;
              // The same rounding as initFile, applied to the count that includes the new tile.
              // For example, 3 existing tiles plus 1 give 4, which is 2 rows of 3.
              if (jComboBox1.getSelectedIndex() == FilePanel.Large_Icon_View)
              {
                  rows = count / 3 + (count % 3==0?0:1);
                  columns = 3;
              }
              else
              {
                  columns = 1;
                  rows = count;
              }
              gridLayout4.setRows(rows);
              gridLayout4.setColumns(columns);
              jPanel2.add(filePanel);
              jPanel2.updateUI();
          }
      }

      /**
       * Sends a "rename" request that passes srcStr both as "dirName" and as "srcName". On success
       * it only repaints, so the tile's own name is not changed here.
       */
      public void renameDir(String srcStr, String desStr, String dirPathStr)
      {
          HashMap map = new HashMap();
          HashMap mapOut = null;
          map.put("deal", "rename");
          map.put("command", "File");
          map.put("dirName", srcStr);
          map.put("srcName", srcStr);
          map.put("desName", desStr);
          map.put("fileType", "Dir");
          map.put("dirPath", dirPathStr);
          try
          {
              mapOut = ServeEntry.doService(map);
          }
          catch(Exception ex)
          {
              JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
              return;
          }
          Object ok = mapOut.get("");
          if (ok == null)
          {
              //弹出对话框
              String message = (String)mapOut.get("message");
              JOptionPane.showMessageDialog(null, message, "", JOptionPane.INFORMATION_MESSAGE);
          }
          else
          {
              jPanel2.updateUI();
          }
      }

      /**
       * Sends a "del" request for dirName in dirPathStr. On success it removes the first tile
       * whose name matches case-insensitively and regrids the remaining tiles.
       */
      public void delFile(String dirName, String dirPathStr)
      {
          HashMap map = new HashMap();
          HashMap mapOut = null;
          map.put("deal", "del");
          map.put("command", "File");
          map.put("dirName", dirName);
          map.put("dirPath", dirPathStr);
          try
          {
              mapOut = ServeEntry.doService(map);
          }
          catch(Exception ex)
          {
              JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
              return;
          }
          Object ok = mapOut.get("");
          if (ok == null)
          {
              //弹出对话框
              String message = (String)mapOut.get("message");
              // Unlike the other error dialogs, this one is parented to the dialog itself rather
              // than to null.
              JOptionPane.showMessageDialog(this, message, "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
          }
          else
          {
              for(int i=0;i<jPanel2.getComponentCount() ; i++)
              {
                  FilePanel filePanel = (FilePanel)jPanel2.getComponent(i);
                  // Tile names are compared case-insensitively, so if two entries differ only in
                  // case, only the first one is removed. The return just below stops the loop
                  // after that first match, which also keeps the loop index valid after the
                  // removal shifts later components down.
                  if (filePanel.getFileName().equalsIgnoreCase(dirName))
                  {
                      //删除
                      jPanel2.remove(i);
                      // The count is read after the removal, so the grid fits what is left. For
                      // example, 4 remaining tiles in the large-icon view give 2 rows.
                      int count = this.jPanel2.getComponentCount();
                      int rows = 0;
                      int columns = 0;
                      if (jComboBox1.getSelectedIndex() == FilePanel.Large_Icon_View)
                      {
                          rows = count / 3 + (count % 3==0?0:1);
                          columns = 3;
                      }
                      else
                      {
                          columns = 1;
                          rows = count;
                      }
                      gridLayout4.setRows(rows);
                      gridLayout4.setColumns(columns);
                      jPanel2.updateUI();
                      return;
                  }
              }
          }
      }

    /**
     * Sends a "down" request for dirName inside dirPathStr and shows the returned entries. Unlike
     * initFile, it builds the new dirPath by joining the two arguments with the platform
     * separator, for example "reports" and "sales" become "reports/sales" on a Unix-like system,
     * instead of reading "path" from the reply.
     */
    public void showDownFile(String dirName, String dirPathStr)
    {

        HashMap map = new HashMap();
        HashMap mapOut = null;
        map.put("deal", "down");
        map.put("command", "File");
        map.put("dirName", dirName);
        map.put("dirPath", dirPathStr);
        try
        {
            mapOut = ServeEntry.doService(map);
        }
        catch(Exception ex)
        {
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Object ok = mapOut.get("");
        if (ok != null)
        {
            // dirPath changes only after a successful reply, so a failed request leaves the dialog
            // on the previous directory.
            dirPath = dirPathStr + java.io.File.separator + dirName;
            fileName = null;
            jPanel2.removeAll();
            ArrayList fileArray = (ArrayList)mapOut.get("Data");
            int count = fileArray.size();
            int rows = 0;
            int columns = 0;
            if (jComboBox1.getSelectedIndex() == FilePanel.Large_Icon_View)
            {
                rows = count / 3 + (count % 3==0?0:1);
                columns = 3;
            }
            else
            {
                columns = 1;
                rows = count;
            }
            gridLayout4.setRows(rows);
            gridLayout4.setColumns(columns);
            for(int i=0;i<fileArray.size(); i++)
            {
                String[] fileProps = (String[])fileArray.get(i);
                FilePanel filePanel = new FilePanel();
                filePanel.setFileName(fileProps[0]);
                filePanel.setTipText(fileProps[0]);
                if (fileProps[1].equalsIgnoreCase("File"))
                {
                    filePanel.setFileType(FilePanel.File);
                }
                else
                {
                    filePanel.setFileType(FilePanel.Folder);
                }
                filePanel.setFilePath(fileProps[2]);
                filePanel.setViewType(jComboBox1.getSelectedIndex());
                filePanel.init();
                jPanel2.add(filePanel);
            }
            jPanel2.updateUI();
        }
        else
        {
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Sends a request with an empty "deal" value for dirName in dirPathStr. On success it shows
     * the returned entries and adopts the reply's "path" as dirPath, the same way initFile does.
     */
    public void showUPFile(String dirName, String dirPathStr)
    {
        HashMap map = new HashMap();
        HashMap mapOut = null;
        map.put("deal", "");
        map.put("command", "File");
        map.put("dirName", dirName);
        map.put("dirPath", dirPathStr);
        try
        {
            mapOut = ServeEntry.doService(map);
        }
        catch(Exception ex)
        {
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Object ok = mapOut.get("");
        if (ok != null)
        {
            // The new directory comes entirely from the reply, so the service decides where this
            // call ends up.
            dirPath = (String) mapOut.get("path");
            fileName = null;
            jPanel2.removeAll();
            ArrayList fileArray = (ArrayList)mapOut.get("Data");
            int count = fileArray.size();
            int rows = 0;
            int columns = 0;
            if (jComboBox1.getSelectedIndex() == FilePanel.Large_Icon_View)
            {
                rows = count / 3 + (count % 3==0?0:1);
                columns = 3;
            }
            else
            {
                columns = 1;
                rows = count;
            }
            gridLayout4.setRows(rows);
            gridLayout4.setColumns(columns);
            for(int i=0;i<fileArray.size(); i++)
            {
                String[] fileProps = (String[])fileArray.get(i);
                FilePanel filePanel = new FilePanel();
                filePanel.setFileName(fileProps[0]);
                filePanel.setTipText(fileProps[0]);
                if (fileProps[1].equalsIgnoreCase("File"))
                {
                    filePanel.setFileType(FilePanel.File);
                }
                else
                {
                    filePanel.setFileType(FilePanel.Folder);
                }
                filePanel.setFilePath(fileProps[2]);
                filePanel.setViewType(jComboBox1.getSelectedIndex());
                filePanel.init();
                jPanel2.add(filePanel);
            }
            jPanel2.updateUI();
        }
        else
        {
            String message = (String)mapOut.get("message");
            JOptionPane.showMessageDialog(null, "", "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Re-lays out the existing tiles for a new view without calling the service. The large-icon
     * view uses 3 columns with ceiling-divided rows and a 5-pixel vertical gap, and any other view
     * uses one column with one row per tile and no gap. For example, 5 tiles become 2 rows of 3 in
     * the large-icon view, or 5 single-column rows otherwise.
     */
    private void ChangeView(int ViewType)
    {
        int count = jPanel2.getComponentCount();
        if (ViewType == FilePanel.Large_Icon_View)
        {
            gridLayout4.setColumns(3);
            if (count % 3 == 0)
            {
                gridLayout4.setRows(count / 3);
            }
            else
            {
                gridLayout4.setRows(count / 3 + 1);
            }
            gridLayout4.setVgap(5);
        }
        else
        {
            gridLayout4.setColumns(1);
            gridLayout4.setRows(count);
            gridLayout4.setVgap(0);
        }
        for (int i = 0; i < count; i++)
        {
           // Every child of jPanel2 is cast to FilePanel, so nothing else may be added to that
           // panel.
           FilePanel filePanel = (FilePanel)jPanel2.getComponent(i);
           filePanel.setViewType(ViewType);
           // The view type is set before init() so that each tile rebuilds itself for the new view
           // in place.
           filePanel.init();
        }
        jPanel2.updateUI();
    }

    public String getDealType()
    {
        return this.dealType;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setDirPath(String dirPath)
    {
        this.dirPath = dirPath;
    }

    public void setDealType(String dealType)
    {
        this.dealType = dealType;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Changes only the visible name field. fileName changes only when the user confirms.
     */
    public void setFileText(String fileName)
    {
        this.jTextField2.setText(fileName);
    }

    public String getDirPath()
    {
        return this.dirPath;
    }

      /**
       * Passes the current fileName and dirPath to showUPFile. fileName is null right after any
       * successful listing unless something has set it since.
       */
      void jButton6_actionPerformed(ActionEvent e)
      {
          showUPFile(this.fileName, this.dirPath);
      }

    void jButton3_actionPerformed(ActionEvent e)
    {
        showDownFile(this.fileName, this.dirPath);
    }

    /**
     * Asks for a yes or no confirmation first, and deletes the entry named by fileName in dirPath
     * only if the user answers yes.
     */
    void jButton4_actionPerformed(ActionEvent e)
    {
       int option = javax.swing.JOptionPane.showConfirmDialog(this, "", "", JOptionPane.YES_NO_OPTION);
       if (option == JOptionPane.YES_OPTION)
       {
          delFile(this.fileName, this.dirPath);
       }
    }

    /**
     * Confirms the dialog. It stores the trimmed text as fileName and ignores blank input. For
     * "open" it calls the parent frame and closes only if no exception occurs, otherwise it shows
     * the exception message and stays open. For "save" it closes right after the parent call.
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        String fileNameStr = this.jTextField2.getText().trim();
        this.fileName = fileNameStr;
        if (fileNameStr.length() > 0)
        {
            if (dealType.equalsIgnoreCase("open"))
            {
                try
                {
                    parentFrame.openFileToSheet(fileNameStr, dirPath);
                    this.dispose();
                }
                catch(Exception ex)
                {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "\ufffd\ufffd\ufffd\ufffd", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            // This check runs as a separate if rather than an else, but a dealType cannot equal
            // both "open" and "save", so at most one of the two branches runs.
            if (dealType.equalsIgnoreCase("save"))
            {
                parentFrame.saveSheetToFile(fileNameStr, dirPath);
                this.dispose();
            }
        }
    }

    /**
     * Creates the new folder inside the directory currently shown, dirPath, and not inside the
     * selected entry.
     */
    void jButton5_actionPerformed(ActionEvent e)
    {
        addNewDir(dirPath);
    }
}

/**
 * Forwards action events from jButton1 to its handler in the dialog, which lets that handler stay
 * package-private.
 */
class FileDialog_jButton1_actionAdapter implements java.awt.event.ActionListener
{
    FileDialog adaptee;

    /**
     * 构造器
     * @param adaptee FileDialog
     */
    FileDialog_jButton1_actionAdapter(FileDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton1_actionPerformed(e);
    }
}

/**
 * Forwards action events from jButton2 to its handler, which closes the dialog.
 */
class FileDialog_jButton2_actionAdapter implements java.awt.event.ActionListener
{
    FileDialog adaptee;

    /**
     * 构造器
     * @param adaptee FileDialog
     */
    FileDialog_jButton2_actionAdapter(FileDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton2_actionPerformed(e);
    }
}

/**
 * Forwards action events from jButton4 to its handler, which asks for confirmation before calling
 * delFile.
 */
class FileDialog_jButton4_actionAdapter implements java.awt.event.ActionListener
{
    FileDialog adaptee;

    /**
     * 构造器
     * @param adaptee FileDialog
     */
    FileDialog_jButton4_actionAdapter(FileDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton4_actionPerformed(e);
    }
}

/**
 * Forwards action events from jButton5 to its handler, which calls addNewDir for the current
 * dirPath.
 */
class FileDialog_jButton5_actionAdapter implements java.awt.event.ActionListener
{
    FileDialog adaptee;

    /**
     * 构造器
     * @param adaptee FileDialog
     */
    FileDialog_jButton5_actionAdapter(FileDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton5_actionPerformed(e);
    }
}

/**
 * Forwards action events from jButton6 to its handler, which calls showUPFile with the current
 * fileName and dirPath.
 */
class FileDialog_jButton6_actionAdapter implements java.awt.event.ActionListener
{
    FileDialog adaptee;

    /**
     * 构造器
     * @param adaptee FileDialog
     */
    FileDialog_jButton6_actionAdapter(FileDialog adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jButton6_actionPerformed(e);
    }
}
