package com.evraria.salonlibrary.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unique Id Generator and UUID
 */
public class UniqueIdGenerator {
    private UniqueIdGenerator() {
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(0);
    private static final AtomicInteger sNextRequestCodeId = new AtomicInteger(1);

    /**
     * Generate a request code for Startactivity to get value back from onActivityResult.
     */
    public static int getRequestCode() {
        // Compare-and-set retry loop, so concurrent callers never receive the same code.
        for (; ; ) {
            final int result = sNextRequestCodeId.get();
            // Request codes must fit in the lower 16 bits.
            int newValue = result + 1;
            // Codes stay within 1..0xFFFF and 0 is never returned. After 65535 is handed out, the
            // next code is 1.
            if ((0xFFFF & newValue) != newValue) newValue = 1; // Wrap around.
            if (sNextRequestCodeId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Returns a value we can use as a unique ID, counting up from 0.
     */
    public static int getUniqueId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // There is no wraparound. After Integer.MAX_VALUE the next value is Integer.MIN_VALUE.
            if (sNextGeneratedId.compareAndSet(result, result + 1)) {
                return result;
            }
        }
    }

    /**
     * Generate UUID for the uniqueness here.
     */
    public static String uuid() {
        // A random 36-character UUID string, independent of the counters above.
        return UUID.randomUUID().toString();
    }
}
