/*
 * Starts the server only while khasi.baseUrl is still unset, so every later test class in the same
 * JVM reuses it.
 */
package com.ralvavik.khasi;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;

/**
 * Starts the server replacement (stubs/VideoServer.java) once for the whole test run, on a free
 * port (its output in target/stub-server.log), and points khasi.baseUrl at it before ApiClient is first used.
 */
public abstract class StubServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("khasi.baseUrl") != null) {
            return;
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // the server process can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/VideoServer.java", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Tries to connect every 100 ms, giving up after 300 more tries (about 30 s) or as soon as
        // the process has exited, and then rethrows the last connect error.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                break;
            } catch (IOException notYet) {
                if (i == 300 || !server.isAlive()) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
        System.setProperty("khasi.baseUrl", "http://localhost:" + port + "/");
    }
}
