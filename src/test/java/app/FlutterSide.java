/*
 * Launches MainActivity once, then sends each call line through its messenger, printing every
 * answer, message to Flutter and started activity, and waiting for each upload to report back; at
 * the end it prints what the upload server received and today's log file.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example: plays the Flutter side against the app. Starts MainActivity (with -Dlink=URI as its launch link),
 * then runs the calls file (-Dcalls=FILE): a line "channel method [JSON arguments]", or "link URI" for a new
 * intent; $LOG stands for today's log file and $SERVER for a loopback upload server. Left out of the
 * plain test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSide {

    @Test
    public void run() throws Exception {
        String link = System.getProperty("link");
        // Without -Dlink the activity starts as from the launcher; with it, as if opened by that
        // link.
        Intent launch = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        AtomicInteger uploadEvents = new AtomicInteger();
        // Attached after setup, so messages sent during the launch itself are not printed.
        activity.messenger.setListener((channel, message) -> {
            System.out.println("to Flutter on " + channel + ": " + message);
            if (channel.equals("ixriVan_to_flutter")) {
                uploadEvents.incrementAndGet();
            }
        });
        String log = new File(activity.getFilesDir(), "logs/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log").getPath();
        int uploads = 0;
        try (UploadServer server = new UploadServer()) {
            String calls = System.getProperty("calls", "src/test/resources/calls.txt");
            for (String line : Files.readAllLines(Paths.get(calls))) {
                // Replaced before splitting, so $LOG and $SERVER work in any part, JSON included.
                line = line.replace("$LOG", log).replace("$SERVER", server.url);
                if (line.isBlank()) {
                    continue;
                }
                // Limit 3 keeps spaces inside the JSON: "a b [1, 2]" gives a, b and "[1, 2]";
                // every line needs at least two words.
                String[] parts = line.split(" ", 3);
                System.out.println("> " + line);
                if (parts[0].equals("link")) {
                    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])));
                    continue;
                }
                // Without a third part the call gets an empty list; elements keep org.json's
                // types, so a nested array stays a JSONArray.
                JSONArray json = new JSONArray(parts.length > 2 ? parts[2] : "[]");
                List<Object> arguments = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    arguments.add(json.get(i));
                }
                try {
                    System.out.println("answer: " + activity.messenger.invoke(parts[0], parts[1], arguments));
                } catch (RuntimeException e) {
                    System.out.println("exception: " + e);
                }
                // The nth upload call waits until n events have arrived, for instance the second
                // waits for two; after 10 s it goes on anyway.
                if (parts[1].startsWith("upload")) {
                    int expected = ++uploads;
                    UploadServer.await(() -> uploadEvents.get() >= expected);
                }
                // Drains every activity the call started, such as an install screen.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    System.out.println("started: " + started.getAction() + " " + started.getData() + " " + started.getType());
                }
            }
            server.bodies.forEach(body -> System.out.println("the upload server received:\n" + body));
        }
        // Throws NoSuchFileException, ending the run, if no log file exists by now.
        System.out.println("log file " + log + ":\n" + new String(Files.readAllBytes(Paths.get(log))));
    }
}
