package com.zalvovan.koongyacmglobal;

/**
 * Single-method callback that AppActivity's threadsafe_C2J and threadsafe_J2C take to run work.
 */
public interface ThreadSafeInterface  {
    public void ThreadSafeMethod();
}
