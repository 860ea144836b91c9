/*
 * Sends log4j output to one daily file; the date is fixed at the call, so lines after midnight
 * stay in the earlier file until init runs again.
 */
package app.setup;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class AppInitializer {

    /**
     * Points log4j's root logger at files/logs/yyyyMMdd.log (today's), replacing the appenders of an
     * earlier call, so that logging goes on in a file that was deleted and recreated.
     */
    public void init(Context context) {
        File logDir = new File(context.getFilesDir(), "logs");
        String name = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        Logger root = Logger.getRootLogger();
        // Otherwise repeated calls stack appenders and write each line again.
        root.removeAllAppenders();
        try {
            root.addAppender(new FileAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss} %-5p %c - %m%n"),
                    new File(logDir, name).getPath(), true));
        } catch (IOException e) {
            // The old appenders are already gone, so after this failure the root logger has none.
            e.printStackTrace();
        }
    }
}
