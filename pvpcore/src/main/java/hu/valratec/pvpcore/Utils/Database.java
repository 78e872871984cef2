/*
 * Builds simple SQL from a table name and equality filters, and returns the work as
 * CompletableFutures. Each call is queued on one daemon thread, which opens the PostgreSQL
 * connection when it is first needed and reopens it once closed. Values are bound as parameters,
 * while table and column names are joined into the SQL text. Select results come back as a
 * QueryResult of column-to-value maps, and writes report their affected row count.
 */
package hu.valratec.pvpcore.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.postgresql.Driver;

/**
 * PostgreSQL access for the plugin. The connection is opened on first use, and every call runs on
 * one worker thread in the order it was made. Values are always passed as JDBC parameters.
 */
public class Database {
    private final String url;
    private final Properties login = new Properties();
    /**
     * With a single thread, the connection is used by one thread only and calls run in the order
     * submitted. Being a daemon thread, it doesn't keep the JVM alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "pvpcore-db");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This field is read and written only on the worker thread.
     */
    private Connection connection;

    public Database(String host, int port, String database, String user, String password) {
        this.url = "jdbc:postgresql://" + host + ":" + port + "/" + database;
        login.setProperty("user", user);
        login.setProperty("password", password);
    }

    public Query from(String table) {
        return new Query(table);
    }

    private interface Call<T> {
        T run(Connection connection) throws SQLException;
    }

    /**
     * An SQLException is wrapped in CompletionException, so a caller's get() throws
     * ExecutionException with the SQLException as its cause.
     */
    private <T> CompletableFuture<T> submit(Call<T> call) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (connection == null || connection.isClosed()) {
                    // The driver is asked directly, as DriverManager doesn't see drivers shaded into
                    // a plugin's own class loader.
                    connection = new Driver().connect(url, login);
                }
                return call.run(connection);
            } catch (SQLException e) {
                throw new CompletionException(e);
            }
        }, worker);
    }

    /**
     * Query is a mutable builder. Being an inner class lets it reach submit and the shared
     * connection.
     */
    public class Query {
        private final String table;
        private final List<String> columns = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        private Query(String table) {
            this.table = table;
        }

        /**
         * Filters are joined with AND, and their order sets the order of the parameters.
         */
        public Query eq(String column, Object value) {
            columns.add(column);
            values.add(value);
            return this;
        }

        /**
         * With no eq call this returns every row of the table.
         */
        public CompletableFuture<QueryResult> execute() {
            return select("");
        }

        public CompletableFuture<QueryResult> single() {
            return select(" LIMIT 1");
        }

        public CompletableFuture<Integer> insert(Map<String, Object> data) {
            List<String> names = new ArrayList<>(data.keySet());
            // For example, data {kit, ft} gives INSERT INTO t ("kit", "ft") VALUES (?, ?). Keys
            // and values come from the same unchanged map, so they line up.
            String sql = "INSERT INTO " + table + " (\"" + String.join("\", \"", names) + "\") VALUES ("
                    + String.join(", ", names.stream().map(name -> "?").toList()) + ")";
            return update(sql, new ArrayList<>(data.values()));
        }

        public CompletableFuture<Integer> update(Map<String, Object> data) {
            // SET values go first and filter values after, matching the placeholder order. For
            // example, update({ft: 3}) with eq("player", id) gives params [3, id].
            List<Object> params = new ArrayList<>(data.values());
            params.addAll(values);
            return update("UPDATE " + table + " SET " + String.join(", ", data.keySet().stream().map(name -> "\"" + name + "\" = ?").toList()) + where(), params);
        }

        public CompletableFuture<Integer> delete() {
            // With no eq call this deletes every row, which Main relies on to empty tables.
            return update("DELETE FROM " + table + where(), values);
        }

        private String where() {
            return columns.isEmpty() ? "" : " WHERE " + String.join(" AND ", columns.stream().map(column -> "\"" + column + "\" = ?").toList());
        }

        private CompletableFuture<QueryResult> select(String limit) {
            return submit(connection -> {
                try (PreparedStatement statement = prepare(connection, "SELECT * FROM " + table + where() + limit, values);
                     ResultSet rows = statement.executeQuery()) {
                    QueryResult result = new QueryResult();
                    while (rows.next()) {
                        Map<String, Object> row = new HashMap<>();
                        for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
                            // Keys are the column names as the driver reports them.
                            row.put(rows.getMetaData().getColumnName(i), rows.getObject(i));
                        }
                        result.data.add(row);
                    }
                    return result;
                }
            });
        }

        private CompletableFuture<Integer> update(String sql, List<Object> params) {
            return submit(connection -> {
                try (PreparedStatement statement = prepare(connection, sql, params)) {
                    // The result is the number of rows changed.
                    return statement.executeUpdate();
                }
            });
        }

        private PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameters are numbered from 1.
                statement.setObject(i + 1, params.get(i));
            }
            return statement;
        }
    }

    /**
     * The rows a query returned, each as column name to the value getObject gave.
     */
    public static class QueryResult {
        public List<Map<String, Object>> data = new ArrayList<>();

        public boolean isEmpty() {
            return data.isEmpty();
        }

        public Map<String, Object> first() {
            // Returns null when no row matched.
            return data.isEmpty() ? null : data.get(0);
        }
    }
}
