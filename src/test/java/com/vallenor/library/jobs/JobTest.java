package com.vallenor.library.jobs;

import com.vallenor.library.AppHost;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/** Jobs run as a person runs them: the app started by the host, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = AppHost.DeviceLocation.class)
public abstract class JobTest {

    /** Before the app starts: it loads its settings from the stand-in as it comes up. */
    @BeforeClass
    public static void startStandIn() {
        // A server already on port 8765, such as one started for an earlier class in the same JVM,
        // is reused.
        if (!listening()) {
            try {
                final Process server = new ProcessBuilder("java", "stubs/server/ContentServer.java", "8765", "stubs/server/data")
                        .redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
                // The server process ends when the test JVM exits.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                // Waits at most 150 × 200 ms = 30 s for the port to open.
                for (int i = 0; i < 150 && !listening(); i++) {
                    Thread.sleep(200);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean listening() {
        // A connection that opens means the server is listening; the socket is closed straight
        // away.
        try (Socket s = new Socket("localhost", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private AppHost host;

    /** Starts the app, performs the steps (README "## Start") and returns what the screens showed. */
    protected String run(String... steps) throws Throwable {
        // Each run gets a new host; endApp stops only the last one.
        host = new AppHost();
        return host.run(steps);
    }

    /** The app ends with its test: a sermon still playing must not tick into the next test. */
    @After
    public void endApp() {
        // host is null when the test never called run.
        if (host != null) {
            host.endServices();
        }
    }
}
