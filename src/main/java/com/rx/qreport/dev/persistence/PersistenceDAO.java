/*
 * Database access for report persistence, covering per-report configuration in report_persist_cfg,
 * stored prompt values in report_prompt_vals, the filter class bound to a prompt through
 * report_filter and report_prompt_cls, and generated rows in report_persistence. Most
 * parameterised lookups go through queryRows, which returns maps with lowercase keys.
 * Multi-statement writes go through executeStatements, which runs them as one transaction.
 * listPersistenceIdentifiers ties these together: it fixes the date prompt to the run date and
 * expands every other prompt into all value combinations. prepare copies the stored template out
 * to a local file.
 */
package com.rx.qreport.dev.persistence;

import com.rx.framework.dao.BaseDAO;
import com.rx.qreport.dev.Prompt;
import com.rx.qreport.dev.Report;
import com.rx.util.CommonUtil;
import com.rx.util.DateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistenceDAO extends BaseDAO {
    /**
     * Builds every PersistenceIdentifier to generate for one run date. The date prompt gets a
     * single value, dateID reformatted to the config's dateType. Each other prompt uses its
     * report_prompt_vals rows, else its filter class's values, else the prompt's transfer values.
     * The result size is the product of the non-date counts: 3 and 2 values give 6 identifiers, a
     * prompt with no values gives an empty list, and no prompts gives one empty identifier.
     */
    public List listPersistenceIdentifiers(String dateID, PersistenceConfigure config) throws Exception {
        Report report = new Report();
        report.setReportID(config.getReportID());
        report.setPublishName(config.getReportName());
        // Same template path that prepare writes to, so the handler calls prepare first.
        report.setReportPath(getDirectory());
        Prompt[] prompts = report.getPromptList();
        Object[] valueArr = new Object[prompts.length];

        // Running product of value counts; the date prompt is left out because it always has
        // exactly one value.
        int itemCount = 1;
        for (int i = 0; i < prompts.length; i++) {
            String[] values = null;
            if (prompts[i].getPromptID().equals(config.getDatePromptID())) {
                // The reformatted value is what the identifier stores for the date prompt.
                dateID = format(dateID, config.getDateType());
                values = new String[]{dateID};
                valueArr[i] = values;
            } else {
                values = queryPromptPersistenceValues(config.getReportID(), prompts[i].getPromptID());
                if (values.length == 0) {
                    String filterClass = queryPromptClass(config.getReportID(), prompts[i].getPromptID());
                    if (filterClass.equals("")) {
                        values = prompts[i].getTransferValues();
                    } else {
                        // The filter class needs a public no-argument constructor; a fresh
                        // instance is made per prompt.
                        IVariableFilter filter = (IVariableFilter) Class.forName(filterClass).newInstance();
                        values = filter.getPromptValues();
                    }
                }
                valueArr[i] = values;
                itemCount = itemCount * values.length;
            }
        }

        List list = new ArrayList();
        for (int i = 0; i < itemCount; i++) {
            PersistenceIdentifier id = new PersistenceIdentifier();
            // step is the product of the lengths of prompts before p, the place value of prompt p:
            // with lengths 2 and 3 it is 1, then 2.
            int step = 1;
            for (int p = 0; p < valueArr.length; p++) {
                String[] values = (String[]) valueArr[p];
                // Identifier i counts through the lists like digits, so every combination comes
                // once. With lengths 2 and 2, i=3 takes indexes 1 and 1.
                int sub = (i / step) % values.length;
                step = step * values.length;
                id.put(prompts[p].getPromptID(), values[sub]);
            }
            list.add(id);
        }
        return list;
    }

    /**
     * Loads every configuration row and maps its snake_case columns onto PersistenceConfigure
     * properties via BaseDAO.populate.
     */
    public List listReportConfigures() throws Exception {
        String sql = "select * from report_persist_cfg";
        List dataList = jdbcManager.queryForList(sql);
        String[][] mapping = new String[][]{{"report_id", "reportID"}
                , {"report_name", "reportName"}
                , {"date_prompt_id", "datePromptID"}
                , {"date_type", "dateType"}
                , {"persistence_days", "persistenceDays"}
                , {"report_path", "reportPath"}
                , {"report_entry", "reportEntry"}
        };
        return super.populate(PersistenceConfigure.class, mapping, dataList);
    }

    /**
     * With no matching row, dataList.get(0) throws IndexOutOfBoundsException; with several rows
     * only the first is used.
     */
    public PersistenceConfigure queryPersistenceConfigure(String reportID) throws Exception {
        List dataList = queryRows("select * from report_persist_cfg where report_id=?", new String[]{reportID});
        String[][] mapping = new String[][]{{"report_id", "reportID"}
                , {"report_name", "reportName"}
                , {"date_prompt_id", "datePromptID"}
                , {"date_type", "dateType"}
                , {"persistence_days", "persistenceDays"}
                , {"report_path", "reportPath"}
                , {"report_entry", "reportEntry"}
        };
        return (PersistenceConfigure) super.populate(PersistenceConfigure.class, mapping, (Map) dataList.get(0));
    }

    /**
     * Inserts a configuration and uploads the file at reportPath into report_file; the path string
     * itself is not among the inserted columns.
     */
    public void addPersistenceConfigure(PersistenceConfigure pc) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        InputStream is = null;
        try {
            is = new FileInputStream(new File(pc.getReportPath()));
            conn = jdbcManager.getConnection();
            pstmt = conn.prepareStatement("insert into report_persist_cfg (report_id,report_name,date_prompt_id,date_type,persistence_days,report_entry,report_file) values (?,?,?,?,?,?,?)");
            pstmt.setString(1, pc.getReportID());
            pstmt.setString(2, pc.getReportName());
            pstmt.setString(3, pc.getDatePromptID());
            pstmt.setString(4, pc.getDateType());
            pstmt.setInt(5, pc.getPersistenceDays());
            pstmt.setString(6, pc.getReportEntry());
            // The file stream's available() count is passed as the blob length.
            pstmt.setBinaryStream(7, is, is.available());
            pstmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            // Each close has its own try, so a resource still null after an earlier failure throws
            // there and is ignored without skipping the rest.
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Updates the date prompt, date type, retention days and uploaded template for reportID, then
     * commits; report_name and report_entry keep their values.
     */
    public void updatePersistenceConfigure(PersistenceConfigure pc) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        InputStream is = null;
        try {
            is = new FileInputStream(new File(pc.getReportPath()));
            conn = jdbcManager.getConnection();
            conn.setAutoCommit(false);
            pstmt = conn.prepareStatement("update report_persist_cfg set date_prompt_id=?,date_type=?,persistence_days=?,report_file=? where report_id=?");
            pstmt.setString(1, pc.getDatePromptID());
            pstmt.setString(2, pc.getDateType());
            pstmt.setInt(3, pc.getPersistenceDays());
            pstmt.setBinaryStream(4, is, is.available());
            pstmt.setString(5, pc.getReportID());
            pstmt.executeUpdate();
            conn.commit();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes only the configuration row; prompt values, filter bindings and persisted rows for
     * the report are not touched here.
     */
    public void deletePersistenceConfigure(String reportID) throws Exception {
        executeStatements(new String[]{"delete from report_persist_cfg where report_id=?"}, new String[][]{{reportID}});
    }

    /**
     * Returns the stored values in query order; an empty array makes listPersistenceIdentifiers
     * fall back to the filter class or the defaults.
     */
    public String[] queryPromptPersistenceValues(String reportID, String promptID) throws Exception {
        List dataList = queryRows("select * from report_prompt_vals where report_id=? and prompt_id=?", new String[]{reportID, promptID});
        String[] values = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            Map m = (Map) dataList.get(i);
            values[i] = CommonUtil.getStringValue(m.get("value"));
        }
        return values;
    }

    /**
     * Replaces a prompt's values as one transaction, delete first, then one insert per value, so a
     * failing insert keeps the old set. An empty array only clears.
     */
    public void savePromptPersistenceValues(String reportID, String promptID, String[] values) throws Exception {
        String[] sql = new String[values.length + 1];
        String[][] params = new String[values.length + 1][];
        sql[0] = "delete from report_prompt_vals where report_id=? and prompt_id=?";
        params[0] = new String[]{reportID, promptID};
        for (int i = 0; i < values.length; i++) {
            sql[i + 1] = "insert into report_prompt_vals (report_id,prompt_id,value) values (?,?,?)";
            params[i + 1] = new String[]{reportID, promptID, values[i]};
        }
        executeStatements(sql, params);
    }

    /**
     * Adds one value with no check for an equal row already present.
     */
    public void addPromptPersistenceValue(String reportID, String promptID, String value) throws Exception {
        executeStatements(new String[]{"insert into report_prompt_vals (report_id,prompt_id,value) values (?,?,?)"}, new String[][]{{reportID, promptID, value}});
    }

    /**
     * Removes every row holding this exact value for the prompt.
     */
    public void deletePromptPersistenceValue(String reportID, String promptID, String value) throws Exception {
        executeStatements(new String[]{"delete from report_prompt_vals where report_id=? and prompt_id=? and value=?"}, new String[][]{{reportID, promptID, value}});
    }

    /**
     * Resolves the filter class name through the prompt's prompt_class_id. An empty string means
     * no filter is bound, and listPersistenceIdentifiers then uses the prompt's defaults.
     */
    public String queryPromptClass(String reportID, String promptID) throws Exception {
        List dataList = queryRows("select b.prompt_class from report_filter a,report_prompt_cls b where a.report_id=? and a.prompt_id=? and a.prompt_class_id=b.prompt_class_id", new String[]{reportID, promptID});
        if (dataList.size() == 0) {
            return "";
        }
        Map m = (Map) dataList.get(0);
        return CommonUtil.getStringValue(m.get("prompt_class"));
    }

    /**
     * Returns the bound prompt_class_id, or an empty string when none is bound.
     */
    public String queryPromptClassID(String reportID, String promptID) throws Exception {
        List dataList = queryRows("select * from report_filter where report_id=? and prompt_id=?", new String[]{reportID, promptID});
        if (dataList.size() == 0) {
            return "";
        }
        Map m = (Map) dataList.get(0);
        return CommonUtil.getStringValue(m.get("prompt_class_id"));

    }

    /**
     * Delete then insert in one transaction, so after this call the prompt has exactly one
     * binding.
     */
    public void savePromptClassID(String reportID, String promptID, String promptClass) throws Exception {
        String[] sql = new String[2];
        sql[0] = "delete from report_filter where report_id=? and prompt_id=?";
        sql[1] = "insert into report_filter (report_id,prompt_id,prompt_class_id) values (?,?,?)";
        executeStatements(sql, new String[][]{{reportID, promptID}, {reportID, promptID, promptClass}});
    }

    public void deletePromptClassID(String reportID, String promptID) throws Exception {
        executeStatements(new String[]{"delete from report_filter where report_id=? and prompt_id=?"}, new String[][]{{reportID, promptID}});
    }

    /**
     * Adds camelCase keys promptClassID and promptClassName, copied from the PROMPT_CLASS_ID and
     * PROMPT_CLASS_NAME keys of each row.
     */
    public List listPromptClass() throws Exception {
        String sql = "select * from report_prompt_cls";
        List list = jdbcManager.queryForList(sql);
        for (int i = 0; i < list.size(); i++) {
            Map m = (Map) list.get(i);
            m.put("promptClassID", CommonUtil.getStringValue(m.get("PROMPT_CLASS_ID")));
            m.put("promptClassName", CommonUtil.getStringValue(m.get("PROMPT_CLASS_NAME")));
        }
        return list;
    }

    /**
     * Deletes the report's persisted rows dated on or before dateID; the handler passes yyyy-MM-dd
     * cutoffs, whose text order matches date order.
     */
    public void clear(String reportID, String dateID) throws Exception {
        executeStatements(new String[]{"delete from report_persistence where report_id=? and date_id<=?"}, new String[][]{{reportID, dateID}});
    }

    /**
     * Deletes the stored row for one identifier so its output can be regenerated.
     */
    public void init(String reportID, String identifier) throws Exception {
        executeStatements(new String[]{"delete from report_persistence where report_id=? and persistence_id=?"}, new String[][]{{reportID, identifier}});
    }

    /**
     * Binds every parameter as a string and copies each row into a HashMap keyed by lowercase
     * column name, so callers read keys such as value and prompt_class. Rows are fully copied
     * before finally closes the connection.
     */
    private List queryRows(String sql, String[] params) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rst = null;
        try {
            conn = jdbcManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                pstmt.setString(i + 1, params[i]);
            }
            rst = pstmt.executeQuery();
            ResultSetMetaData meta = rst.getMetaData();
            List rows = new ArrayList();
            while (rst.next()) {
                Map row = new HashMap();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    row.put(meta.getColumnName(c).toLowerCase(), rst.getObject(c));
                }
                rows.add(row);
            }
            return rows;
        } finally {
            try {
                rst.close();
            } catch (Exception e) {
            }
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the statements in order on one connection as one transaction, where params[i] binds
     * sqls[i], so both arrays need the same length. Any failure rolls back and rethrows, and
     * autocommit is restored before the connection closes.
     */
    private void executeStatements(String[] sqls, String[][] params) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = jdbcManager.getConnection();
            conn.setAutoCommit(false);
            for (int i = 0; i < sqls.length; i++) {
                pstmt = conn.prepareStatement(sqls[i]);
                for (int p = 0; p < params[i].length; p++) {
                    pstmt.setString(p + 1, params[i][p]);
                }
                pstmt.executeUpdate();
                pstmt.close();
                // Nulled after closing, so finally only closes a statement left open by a failure.
                pstmt = null;
            }
            conn.commit();
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (Exception e2) {
            }
            throw e;
        } finally {
            try {
                pstmt.close();
            } catch (Exception e) {
            }
            try {
                conn.setAutoCommit(true);
            } catch (Exception e) {
            }
            try {
                conn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the report_file blob stored for reportID to fileName, replacing any existing file.
     * With no matching row the file stays empty; with several rows their contents are appended one
     * after another.
     */
    public void prepare(String reportID, String fileName) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;

        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // Opened outside the try, so a failure here propagates before any database work.
        OutputStream fos = new FileOutputStream(file);
        InputStream is = null;
        try {
            conn = jdbcManager.getConnection();
            stmt = conn.prepareStatement("select report_file from report_persist_cfg where report_id=?");
            stmt.setString(1, reportID);
            rst = stmt.executeQuery();
            while (rst.next()) {
                is = rst.getBinaryStream("report_file");
                int read = -1;
                byte[] bytes = new byte[1024];
                while ((read = is.read(bytes)) != -1) {
                    if (read <= 0) continue;
                    fos.write(bytes, 0, read);
                }
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
            try {
                rst.close();
            } catch (SQLException e2) {
            }
            try {
                stmt.close();
            } catch (SQLException e2) {
            }
            try {
                conn.close();
            } catch (SQLException e2) {
            }
        }
    }

    /**
     * Returns the path of templet.xls in the class loader's resource root, adding a separator when
     * the root path lacks one.
     */
    private String getDirectory() throws Exception {
        String clsPath = new File(PersistenceHandler.class.getClassLoader().getResource("").toURI()).getPath();
        if (!clsPath.endsWith(File.separator)) {
            clsPath = new StringBuffer().append(clsPath).append(File.separator).toString();
        }
        return new StringBuffer().append(clsPath).append("templet.xls").toString();

    }

    /**
     * Parses dateID with the pattern DateHelper.matchFormat picks for it, then prints it with
     * formatter.
     */
    private String format(String dateID, String formatter) throws Exception {
        DateHelper dh = new DateHelper();
        String format = DateHelper.matchFormat(dateID);
        dh.setDateFormat(format);
        Date date = dh.parse(dateID);
        dh.setDateFormat(formatter);
        return dh.format(date);
    }
}
