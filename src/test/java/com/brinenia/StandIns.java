package com.brinenia;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in servers of stubs/ for the tests: each once per JVM as a child process, unless
 * one is already running, and waits until it is ready.
 */
public final class StandIns {

    private static Process machine;
    private static Process cloud;

    private StandIns() {
    }

    /**
     * Sports gateway with a treadmill: stubs/machine/MachineServer.java, SG at 127.0.0.2:12346 for
     * 01:02:03:04:05:06; treadmill 0A:0B:0C:0D:0E:0F on the cloud stand-in's relay.
     */
    public static synchronized void machine() {
        if (machine != null || listening("127.0.0.2", 12346))
            return;
        machine = start("MachineServer ready", "stubs/machine/MachineServer.java",
                "--bcast", System.getProperty("sawell.broadcast", "127.255.255.255"), "--relay", "0A:0B:0C:0D:0E:0F");
    }

    /**
     * Treadmill 01:02:03:04:05:06 that announces itself and connects to the phone's TCP server
     * (stubs/machine --announce); it ends with its session. The SG above stops first, as the
     * phone's server takes port 12346.
     */
    public static synchronized Process announcingMachine() throws InterruptedException {
        if (machine != null) {
            machine.destroy();
            machine.waitFor();
            machine = null;
        }
        return start("MachineServer ready", "stubs/machine/MachineServer.java", "--announce", "01:02:03:04:05:06",
                "--bcast", System.getProperty("sawell.broadcast", "127.255.255.255"));
    }

    /** Cloud server: stubs/cloud/CloudServer.java, HTTPS at 127.0.0.1:443. */
    public static synchronized void cloud() {
        if (cloud != null || listening("127.0.0.1", 443))
            return;
        cloud = start("cloud stand-in on", "stubs/cloud/CloudServer.java");
    }

    /** Stops the cloud server started here: the phone has no network. The next cloud() starts it anew, with no accounts. */
    public static synchronized void stopCloud() throws InterruptedException {
        if (cloud != null) {
            cloud.destroy();
            cloud.waitFor();
            cloud = null;
        }
    }

    private static boolean listening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // runs a single-file Java program and waits for its line that starts with ready
    private static Process start(String ready, String... args) {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith(ready))
                System.out.println(line);
            if (line == null)
                throw new IllegalStateException(args[0] + " ended before it was ready");
            Thread drain = new Thread(() -> {
                try {
                    for (String l; (l = out.readLine()) != null; )
                        System.out.println(l);
                } catch (Exception e) {
                    // process ended
                }
            });
            drain.setDaemon(true);
            drain.start();
            return process;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
