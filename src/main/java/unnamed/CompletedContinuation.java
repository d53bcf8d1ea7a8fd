/*
 * A Kotlin Continuation that stands for a coroutine that has already finished. Resuming it or
 * asking for its context throws IllegalStateException, and toString returns the same message.
 * Callers share the one object held in INSTANCE.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import org.jetbrains.annotations.Nullable;

/**
 * 一种 continuation 的单例对象，用于表示完成的协程
 */
public final class CompletedContinuation implements Continuation<Object> {
    @Override
    public void resumeWith(@Nullable Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    public static final CompletedContinuation INSTANCE = new CompletedContinuation();
    @Nullable
    @Override
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    @Nullable
    public String toString() {
        return "This continuation is already complete";
    }
}
