/*
 * Appends timestamped lines to logs.txt in the process's working directory. The constructor opens
 * the file in append mode, and write adds a newline and the message and then closes the writer, so
 * an instance serves one message and every shown caller creates a new one.
 */
package com.syvebex.logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

 /**
 * Writes the database connection test results to the log file
 * 
 */
public class WriteLog {
    
    BufferedWriter writer;
    File f;
    String path;
    String currentPath;
    
    public WriteLog(){
        final Path currentRelativePath = Paths.get("");
        this.currentPath = currentRelativePath.toAbsolutePath().toString();
        // Backslashes become forward slashes, which File also accepts on Windows.
        this.currentPath =  this.currentPath.replace("\\", "/");
        try {
            this.f = new File(this.currentPath + "/logs.txt");
            // Append mode keeps the results of earlier runs in the file.
            this.writer = new BufferedWriter(new FileWriter(this.f, true));
        } catch (Exception e) {
             e.printStackTrace();
        }
    }
    public void write(String message){
        try {
            final DateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
            final Date date = new Date();
            writer.newLine();
            writer.write("[" + dateFormat.format(date) + "]: " + message);
            writer.close();
        } catch (Exception e) {
        }
    }

}
