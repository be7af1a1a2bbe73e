/*
 * Stand-in for Cobblemon's Showdown thread: one thread that runs queued work in order, each with
 * the Showdown service that start creates.
 */
package com.cobblemon.mod.common.battles.runner;

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShowdownThread {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread daemon = new Thread(task, "Showdown");
        daemon.setDaemon(true);
        return daemon;
    });
    private ShowdownService service;

    public void start() {
        service = new GraalShowdownService();
    }

    /** Queues the work; the future completes once it has run. */
    public CompletableFuture<Unit> queue(Function1<ShowdownService, Unit> task) {
        return CompletableFuture.supplyAsync(() -> task.invoke(service), thread);
    }
}
