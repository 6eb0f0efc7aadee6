// Replacement of the app's web service: its H2 database (in memory, made from schema.sql and
// seed.sql) and the reply forms the app reads ("col,..^v,..^status,describing^code,text").
package webservice;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Db {
    static Connection con;

    static void open() throws Exception {
        con = DriverManager.getConnection("jdbc:h2:mem:e99;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        for (String file : new String[] {"schema.sql", "seed.sql"}) {
            try (InputStream in = Db.class.getResourceAsStream("/service/" + file); Statement st = con.createStatement()) {
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n")) {
                    if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) st.execute(sql);
                }
            }
        }
    }

    private static PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    /** The rows of a query as a data reply: header, rows, then the status trailer. */
    public static String rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            String[] header = new String[md.getColumnCount()];
            for (int i = 0; i < header.length; i++) header[i] = md.getColumnLabel(i + 1);
            List<String[]> rows = new ArrayList<String[]>();
            while (rs.next()) {
                String[] row = new String[header.length];
                for (int i = 0; i < header.length; i++) row[i] = rs.getString(i + 1);
                rows.add(row);
            }
            return reply(header, rows);
        }
    }

    /** A data reply from a header and rows: commas and '^' in values can't be sent, so they change. */
    public static String reply(String[] header, List<String[]> rows) {
        StringBuilder sb = new StringBuilder(String.join(",", header));
        for (String[] row : rows) {
            sb.append('^');
            for (int i = 0; i < row.length; i++) {
                if (i > 0) sb.append(',');
                sb.append(row[i] == null ? "" : row[i].replace(',', '，').replace("^", ""));
            }
        }
        return sb.append('^').append(status(rows.isEmpty() ? 0 : rows.size(), "")).toString();
    }

    /** A status reply, read by getErrFromSparseArray (and the trailer of every data reply). */
    public static String status(int code, String text) {
        return "status,describing^" + code + "," + text;
    }

    public static int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    public static String value(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static String uuid() {
        return UUID.randomUUID().toString();
    }
}
