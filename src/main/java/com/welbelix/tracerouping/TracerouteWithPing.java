/*
 * A singleton that turns queued (address, max hops) targets into text traces. addPingInfo fills an
 * unbounded queue, and executeTraceroute starts one daemon thread that takes targets one at a
 * time. traceroute runs a new ping process for each TTL. postResult hands each finished string to
 * whichever listener is set when the main-thread post runs. Targets are traced strictly in queue
 * order, so one slow trace delays all the rest.
 */
package com.welbelix.tracerouping;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Traces the route to queued addresses with the system ping, raising the TTL by one per hop. One
 * background worker handles the targets in order, and each finished trace goes to the listener on
 * the main thread.
 */
public class TracerouteWithPing {
    private static TracerouteWithPing instance;
    /**
     * The queue is unbounded, so add never blocks, while take in the worker waits until a target
     * arrives.
     */
    private final LinkedBlockingQueue<PingTarget> targets = new LinkedBlockingQueue<>();
    /**
     * Read on the main thread when a result is handed over, so the latest listener gets it.
     */
    private volatile OnTracerouteListener listener;
    /**
     * Set only inside the synchronized executeTraceroute. It stays set after the thread ends, so
     * the worker is started at most once.
     */
    private Thread worker;

    public interface OnTracerouteListener {
        void onTracerouteCallback(String pingResult);
    }

    private TracerouteWithPing() {

    }

    public static synchronized TracerouteWithPing getInstance() {
        if (instance == null) {
            instance = new TracerouteWithPing();
        }
        return instance;
    }

    /**
     * Queues a target. Targets added after executeTraceroute are still picked up by the worker.
     */
    public void addPingInfo(String address, int maxHops) {
        // There is no check here. A maxHops of zero or less makes traceroute skip its loop and
        // post an empty string.
        targets.add(new PingTarget(address, maxHops));
    }

    public void setOnTracerouteListener(OnTracerouteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the worker on the first call; later calls do nothing. The context is not used.
     */
    public synchronized void executeTraceroute(Context context) {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        PingTarget target = targets.take();
                        // Each trace runs to the end before the next take, so results arrive in
                        // queue order.
                        postResult(traceroute(target));
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag as the thread leaves. An interrupt during a
                    // ping's waitFor also ends up here, which stops the worker.
                    Thread.currentThread().interrupt();
                }
            }
        }, "TracerouteWithPing");
        // The worker waits on the queue forever, so it must not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * One line per hop, "ttl hop", where hop is the address that reported the expired TTL, the
     * reply line once the target answers (the last line), or * for no answer. If ping fails to
     * run, the last line is its error text instead.
     */
    private String traceroute(PingTarget target) throws InterruptedException {
        StringBuilder result = new StringBuilder();
        // TTL starts at 1, the nearest router. It rises until the target replies, an error stops
        // the trace, or maxHops is reached.
        for (int ttl = 1; ttl <= target.maxHops; ttl++) {
            String hop;
            boolean reached = false;
            try {
                // -c 1 sends one echo, -W 1 waits up to one second for a reply, and -t sets the
                // TTL, so the router that many hops away drops the packet and reports back.
                // redirectErrorStream merges stderr into the stream read below, so error text also
                // lands in output.
                Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1",
                        "-t", String.valueOf(ttl), target.address)
                        .redirectErrorStream(true)
                        .start();
                StringBuilder output = new StringBuilder();
                String reply = null;
                String from = null;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                try {
                    String line;
                    // The loop reads until ping closes its output, so the later waitFor never
                    // stalls on an unread pipe.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        // A line such as "64 bytes from host: icmp_seq=1 ttl=57 time=12 ms" means
                        // the target itself answered, and only the first such line is kept.
                        if (reply == null && line.contains("bytes from")) {
                            reply = line.trim();
                        } else if (from == null && line.startsWith("From ")) {
                            from = hopAddress(line);
                        }
                    }
                } finally {
                    reader.close();
                }
                // The exit code matters only when neither kind of line was seen. Exit code 1 means
                // no reply in time, which gives *.
                int exitCode = process.waitFor();
                if (reply != null) {
                    hop = reply;
                    reached = true;
                } else if (from != null) {
                    hop = from;
                } else if (exitCode > 1) {
                    // ping exits with 2 on errors such as an unknown host, which no higher TTL
                    // will fix.
                    result.append(output.toString().trim());
                    break;
                } else {
                    hop = "*";
                }
            } catch (IOException e) {
                // When ping cannot be started, the trace ends with the exception message after any
                // hops already listed.
                result.append("ping error: ").append(e.getMessage());
                break;
            }
            // Example with maxHops 3: a router answers at TTL 1, nothing answers at TTL 2, and the
            // target replies at TTL 3. That gives "1 router", "2 *", then "3 64 bytes from ...",
            // and the loop stops.
            result.append(ttl).append(' ').append(hop).append('\n');
            if (reached) {
                break;
            }
        }
        // trim removes the newline left after the last hop line.
        return result.toString().trim();
    }

    /**
     * Takes the sender from a line such as "From 10.0.0.1 icmp_seq=1 Time to live exceeded".
     */
    private String hopAddress(String line) {
        // Cuts at " icmp_seq" when present, otherwise at the first space. "From router: icmp_seq=1
        // ..." keeps "router:", and the trailing colon is then removed to give "router".
        String rest = line.substring("From ".length());
        int end = rest.indexOf(" icmp_seq");
        if (end < 0) {
            end = rest.indexOf(' ');
        }
        // With no space at all, the whole rest of the line is kept.
        if (end >= 0) {
            rest = rest.substring(0, end);
        }
        if (rest.endsWith(":")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        return rest;
    }

    private void postResult(final String pingResult) {
        // Posting through a Handler on the main looper makes the listener always run on the UI
        // thread, never on the worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Copied to a local so the null check and the call see the same listener. With no
                // listener set, the result is dropped, not kept for later.
                OnTracerouteListener current = listener;
                if (current != null) {
                    current.onTracerouteCallback(pingResult);
                }
            }
        });
    }

    private static class PingTarget {
        final String address;
        final int maxHops;

        PingTarget(String address, int maxHops) {
            this.address = address;
            this.maxHops = maxHops;
        }
    }
}
