/*
 * Runs one connection test from the command line: seven positional arguments go to DBHelper, the
 * boolean outcome is printed as Success or Failure, and a summary line naming the connection,
 * type, host and database is appended to the log.
 */
package com.syvebex.start;

import com.syvebex.dbtest.DBHelper;
import com.syvebex.logs.WriteLog;

/**
 * Start Program
 * 
 */
public class Main {

    public static void main (String[] args) {
        
        // The argument order is connection name, type, database, port, host, user and password;
        // fewer than seven arguments throw ArrayIndexOutOfBoundsException before any test runs.
        final String connectionName = args[0]; 
        final String databaseType = args[1];
        final String databaseName = args[2];
        final String port = args[3];
        final String host = args[4];
        final String username = args[5];
        final String password = args[6];
        final DBHelper db = new DBHelper(connectionName, databaseType, databaseName,
                port, host, username, password);
        final boolean result = db.checkConnection();
        if(result){
            System.out.println("Success");
            final WriteLog ws = new WriteLog();
            ws.write("Database Connection Test --- Connection Name: " + 
                        connectionName + "  " + databaseType + " Host: " + host +
                        " DatabaseName: " + databaseName + " ------SUCCESSSFUL!!!");
        }else {
            System.out.println("Failure");
            final WriteLog ws = new WriteLog();
            ws.write("Database Connection Test --- Connection Name: " + 
                        connectionName + "  " + databaseType + " Host: " + host +
                        " DatabaseName: " + databaseName + " ------FAILED!!!");
        }
        
    }
}
