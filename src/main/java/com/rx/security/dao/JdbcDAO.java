/*
 * Gives the security DAOs one query helper on top of BaseDAO's jdbcManager. It opens a connection,
 * binds the parameters and copies every row into a String array of column values. It closes the
 * result set, statement and connection before returning. Subclasses build their domain objects
 * from those arrays.
 */
package com.rx.security.dao;

import com.rx.framework.dao.BaseDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the security queries on the application's JdbcManager connection.
 */
abstract class JdbcDAO extends BaseDAO {

    /**
     * Each row is a String[] of the selected columns, in order; every parameter is bound as a string.
     */
    protected List query(String sql, String[] params) throws Exception {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rst = null;
        try {
            conn = jdbcManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            // JDBC parameters count from 1; params needs one entry per placeholder, and an empty
            // array binds none.
            for (int i = 0; i < params.length; i++) {
                pstmt.setString(i + 1, params[i]);
            }
            rst = pstmt.executeQuery();
            // The column count is read once to size every row array; getString gives null for SQL
            // NULL.
            int columns = rst.getMetaData().getColumnCount();
            List rows = new ArrayList();
            while (rst.next()) {
                String[] row = new String[columns];
                for (int c = 0; c < columns; c++) {
                    row[c] = rst.getString(c + 1);
                }
                rows.add(row);
            }
            return rows;
        } finally {
            // Each close has its own try, so a failure or a null on one still lets the later ones
            // run.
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
}
