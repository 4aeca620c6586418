/*
 * Tests call Main.main with a seven-element argument array and judge each run by two outputs: the
 * trimmed text Main prints, kept in printed, and the part of logs.txt added during that run. Every
 * test goes through run, then checks printed and the returned log slice, so printed always belongs
 * to the latest run call. Failure cases point the driver at a port from freePort. The
 * driver-logger test also captures that driver's own FINE log to check which URL properties it
 * parsed.
 */
package com.syvebex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.Test;

/**
 * Runs each job through Main as its users start it, against this machine's MariaDB and PostgreSQL,
 * and reads what it prints and what it appends to logs.txt.
 */
public class MainTest {

    /**
     * Relative path, resolved against the working directory the tests run in.
     */
    private static final Path LOG = Paths.get("logs.txt");

    /**
     * Overwritten by each run call, so assertions must read it before the next call.
     */
    private String printed;

    /**
     * Runs Main on 127.0.0.1 and returns the lines it appended to the log, checking that the
     * earlier lines stay.
     */
    private String run(String type, String databaseName, String port, String userName,
            String password) throws Exception {
        // Empty when the log does not exist yet, so the prefix check below still passes on a first
        // run.
        final String before = Files.exists(LOG) ? Files.readString(LOG) : "";
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush keeps every println from Main in the buffer by the time main returns.
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(new String[] {"c1", type, databaseName, port, "127.0.0.1", userName, password});
        } finally {
            // Restored in finally so a throwing main does not leave later tests writing into this
            // buffer.
            System.setOut(out);
        }
        this.printed = buffer.toString().trim();
        final String after = Files.readString(LOG);
        // The log must only grow at its end; this makes the substring below exact, e.g. 120 chars
        // before and 180 after returns the last 60.
        assertTrue(after.startsWith(before));
        return after.substring(before.length());
    }

    private static String freePort() throws Exception {
        // Port 0 lets the OS pick an unused port; closing the socket on return leaves it with no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    @Test
    public void mysqlConnects() throws Exception {
        final String logged = run("MYSQL", "test", "3306", "root", "");
        assertEquals("Success", this.printed);
        assertTrue(logged.contains("Connection Name: c1  MYSQL Host: 127.0.0.1 DatabaseName: test ------SUCCESSSFUL!!!"));
    }

    @Test
    public void postgresConnects() throws Exception {
        final String logged = run("POSTGRES", "test", "5432", "postgres", "");
        assertEquals("Success", this.printed);
        assertTrue(logged.contains("Connection Name: c1  POSTGRES Host: 127.0.0.1 DatabaseName: test ------SUCCESSSFUL!!!"));
    }

    @Test
    public void oracleReachesItsDriver() throws Exception {
        final String logged = run("ORACLE", "test", freePort(), "system", "secret");
        assertEquals("Failure", this.printed);
        assertTrue(logged.contains("DB Test: ORA-12541"));
        assertTrue(logged.contains("ORACLE Host: 127.0.0.1 DatabaseName: test ------FAILED!!!"));
    }

    @Test
    public void sqlServerReachesItsDriver() throws Exception {
        final String port = freePort();
        // The driver logs each property it reads from the URL.
        final ByteArrayOutputStream parsed = new ByteArrayOutputStream();
        final StreamHandler handler = new StreamHandler(parsed, new SimpleFormatter());
        // A StreamHandler defaults to INFO, so both it and the logger must be lowered for FINE
        // records to reach the buffer.
        handler.setLevel(Level.FINE);
        final Logger driverLog = Logger.getLogger("com.microsoft.sqlserver.jdbc");
        // Saved for restoring afterwards; it may be null, meaning the level is inherited.
        final Level level = driverLog.getLevel();
        driverLog.setLevel(Level.FINE);
        driverLog.addHandler(handler);
        final String logged;
        try {
            logged = run("SQLSERVER", "test", port, "sa", "secret");
        } finally {
            driverLog.removeHandler(handler);
            driverLog.setLevel(level);
            // StreamHandler buffers its output, so it is flushed before parsed is read.
            handler.flush();
        }
        assertEquals("Failure", this.printed);
        assertTrue(logged.contains("DB Test: The TCP/IP connection to the host 127.0.0.1, port " + port + " has failed"));
        final String properties = parsed.toString();
        assertTrue(properties.contains("Property:databaseName Value:test"));
        assertFalse(properties.contains("Property:integratedSecurity"));
        assertFalse(properties.contains("Property:instanceName"));
    }

    @Test
    public void unknownTypeIsNotAvailable() throws Exception {
        // The lowercase type is expected to find no plugin, so the lookup by type is
        // case-sensitive.
        final String logged = run("mysql", "test", "3306", "root", "");
        assertEquals("Failure", this.printed);
        assertTrue(logged.contains("Plugin for mysql not available!!!"));
        assertTrue(logged.contains("mysql Host: 127.0.0.1 DatabaseName: test ------FAILED!!!"));
    }

    @Test
    public void refusedConnectionsFailWithTheDriversMessage() throws Exception {
        String logged = run("MYSQL", "test", "3306", "root", "wrong");
        assertEquals("Failure", this.printed);
        assertTrue(logged.contains("DB Test: Access denied for user 'root'"));
        // A second run in the same test replaces printed, which is why the first result is checked
        // before it.
        logged = run("POSTGRES", "nodb", "5432", "postgres", "");
        assertEquals("Failure", this.printed);
        assertTrue(logged.contains("DB Test: FATAL: database \"nodb\" does not exist"));
    }
}
