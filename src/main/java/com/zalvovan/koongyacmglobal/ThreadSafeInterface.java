package com.zalvovan.koongyacmglobal;

/**
 * Single-method callback that AppActivity's threadsafe_C2J and threadsafe_J2C take to run work.
 * It is a Runnable too, so both methods take either kind.
 */
public interface ThreadSafeInterface extends Runnable {
    public void ThreadSafeMethod();

    default void run() { ThreadSafeMethod(); }
}
