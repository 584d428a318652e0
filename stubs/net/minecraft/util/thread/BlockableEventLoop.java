// Stand-in for Minecraft's BlockableEventLoop.
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> pending = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        // Always queued here, while Minecraft runs the task at once when called from its own
        // thread.
        pending.add(task);
    }

    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = pending.poll()) != null; ran = true) task.run();
        return ran;
    }
}
