/*
 * Checks whether a database described by seven strings can be reached. The constructor stores the
 * settings, and checkConnection uses the type keyword to pick one of four per-type test methods.
 * Each test builds a JDBC URL, loads the driver class by name, opens a connection through
 * DriverManager, closes it again and returns true only if the open succeeded. Connection errors
 * are not thrown to the caller; they are written through WriteLog and become false.
 */
package com.syvebex.dbtest;

import com.syvebex.logs.WriteLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Tests database connections for the supported database types
 * 
 */
public class DBHelper {
    
    /**
     * Connection settings exactly as passed in; the port stays a string and is pasted into the URL
     * unchanged, so no numeric check is made.
     */
    private String connectionName;
    private String databaseType;
    private String databaseName;
    private String portNumber;
    private String host;
    private String userName;
    private String password;
    
    /**
     * Driver class names loaded by reflection; if the matching driver jar is not on the classpath,
     * the test logs a ClassNotFoundException message and returns false.
     */
    private String oracleDriver = "oracle.jdbc.driver.OracleDriver"; 
    private String mysqlDriver = "com.mysql.jdbc.Driver"; 
    private String sqlServerDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    private String postgreDriver = "org.postgresql.Driver";
    
    /**
     * Each holds the last URL built by its test method and stays null until that method runs.
     */
    private String oracleUrl;
    private String mysqlUrl;  
    private String sqlserverUrl; 
    private String postgreUrl;
    
    public DBHelper (String connectionName, String databaseType, String databaseName, 
            String portNumber, String host, String userName, String password) {
        this.connectionName = connectionName;
        this.databaseType = databaseType;
        this.databaseName = databaseName;
        this.portNumber = portNumber;
        this.host = host;
        this.userName = userName;
        this.password = password;
    }
    
    Connection conn = null;
    
    /**
     * Check database connection based on the database type 
     * @return boolean values
     */
    public boolean checkConnection(){
        boolean result = false;
        // Matching is exact and case-sensitive: "mysql" falls to default, is logged and yields
        // false, and a null type throws NullPointerException from the switch itself.
        switch(this.databaseType){
            case "MYSQL":
                 result = testMysqlConnection();
                break;
            case "ORACLE":
                result = testOracleConnection();
                break;
            case "SQLSERVER":
                result = testSQlServerConnection();
                break;
            case "POSTGRES":
                 result = testPostgreConnection();
                break;
            // An unknown type leaves result false, so the caller can tell an unsupported type from
            // a failed connection only by the log.
            default:
                final WriteLog ws = new WriteLog();
                ws.write("Plugin for " + this.databaseType + " not available!!!");
            break;
        }
        return result;
    }
    
    /**
     * Test connection  for MySQL
     * @return boolean values
     */
    public boolean testMysqlConnection (){
        Connection mysqlConn = null;
        boolean connected = false;
        this.mysqlUrl = "jdbc:mysql://" + this.host + ":" + this.portNumber + "/" + this.databaseName;
        try {
            // Loading the class runs its static initialiser, which registers the driver with
            // DriverManager; a missing class jumps straight to the catch with connected still
            // false.
            Class.forName(this.mysqlDriver).newInstance();
                // getConnection either returns a connection or throws SQLException, so a failed
                // login or an unreachable host ends in the catch rather than in the else branch.
                mysqlConn = DriverManager.getConnection(this.mysqlUrl, this.userName, this.password);
                if (mysqlConn != null) {
                    connected = true;
                }else {
                   connected = false;
                }
        } catch (Exception e) {
            final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + e.getMessage());
        } finally {
            // The connection is closed whatever happened, so a successful test leaves no session
            // open; a failing close is logged but does not change the result already set.
            try {
                if (mysqlConn != null) {
                    mysqlConn.close();
                }
            } catch (SQLException ex) {
                final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + ex.getMessage());
            }
        }
        
        return connected;
    }
    
    /**
     * Test connection  for Oracle
     * @return boolean values
     */
    public boolean testOracleConnection (){
        Connection oracleConn = null;
        boolean connected = false;
        // The database name does not appear in this URL and the SID is fixed to XE: host db1 and
        // port 1521 give jdbc:oracle:thin:@db1:1521:XE.
        this.oracleUrl = "jdbc:oracle:thin:@" + this.host + ":" + this.portNumber + ":XE";
        try {
            Class.forName(this.oracleDriver).newInstance();
                oracleConn = DriverManager.getConnection(this.oracleUrl, this.userName, this.password);
                if (oracleConn != null) {
                    connected = true;
                }else {
                   connected = false;
                }
        } catch (Exception e) {
            final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + e.getMessage());
        } finally {
            try {
                if (oracleConn != null) {
                    oracleConn.close();
                }
            } catch (SQLException ex) {
                final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + ex.getMessage());
            }
        }
        
        return connected;
    }
    
    /**
     * Test connection  for SQL Server
     * @return boolean values
     */
    public boolean testSQlServerConnection (){
        Connection sqlServerConn = null;
        final String url = "jdbc:microsoft:sqlserver://HOST:1433;DatabaseName=DATABASE";
        boolean connected = false;
        this.sqlserverUrl = "jdbc:sqlserver://" + this.host + ":" + this.portNumber + ";databaseName=" + this.databaseName;
        try {
            Class.forName(this.sqlServerDriver).newInstance();
                sqlServerConn = DriverManager.getConnection(this.sqlserverUrl, this.userName, this.password);
                if (sqlServerConn != null) {
                    connected = true;
                }else {
                   connected = false;
                }
        } catch (Exception e) {
            final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + e.getMessage());
        } finally {
            try {
                if (sqlServerConn != null) {
                    sqlServerConn.close();
                }
            } catch (SQLException ex) {
                final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + ex.getMessage());
            }
        }
        
        return connected;
    }
        
    /**
     * Test connection  for PostgreSQL
     * @return boolean values
     */
    public boolean testPostgreConnection (){
        Connection postgresConn = null;
        boolean connected = false;
        this.postgreUrl = "jdbc:postgresql://" + this.host + ":" + this.portNumber + "/" + this.databaseName;
        try {
            Class.forName(this.postgreDriver).newInstance();
                postgresConn = DriverManager.getConnection(this.postgreUrl, this.userName, this.password);
                if (postgresConn != null) {
                    connected = true;
                }else {
                   connected = false;
                }
        } catch (Exception e) {
            final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + e.getMessage());
        } finally {
            try {
                if (postgresConn != null) {
                    postgresConn.close();
                }
            } catch (SQLException ex) {
                final WriteLog ws = new WriteLog();
                ws.write("DB Test: " + ex.getMessage());
            }
        }
        return connected;
    }
    
    
}
