/*
 * Waits up to a given number of milliseconds in slices of at most one minute, checking a cancel
 * flag between slices, and throws TaskTimeoutException if the full time passes without cancel
 * being called.
 */
package com.quatatec.customized.company.teddy.jobHandler;

public class TaskTimeoutThread implements Runnable {
    private long timeout;
    private boolean isCancel = false;
    private long timeSleep = 60 * 1000;

    public TaskTimeoutThread(long timeout) {
        this.timeout = timeout;
    }

    public synchronized void cancel() {
        this.isCancel = true;
    }

    @Override
    public void run() {
        try {
            // sleep in slices of timeSleep so a cancel is noticed between slices; the last slice is the remainder
            long count = (timeout / timeSleep) + 1;
            long currTimeSleep = timeSleep;
            for (int i = 0; i < count; i++) {
                if (this.isCancel) {
                    break;
                }
                // Example: a timeout of 150000 gives count 3 and slices of 60000, 60000 and 30000
                // ms; 120000 gives a last slice of 0.
                if (i == (count - 1)) {
                    currTimeSleep = timeout % timeSleep;
                }
                Thread.sleep(currTimeSleep);
            }
            if (!this.isCancel) {
                throw new TaskTimeoutException("thread is timeout");
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early without throwing the timeout exception.
            e.printStackTrace();
        }
    }
}
