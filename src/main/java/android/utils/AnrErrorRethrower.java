/*
 * Throws each reported ANRError straight back out of onAnr on the calling thread.
 */
package android.utils;

final class AnrErrorRethrower implements ANRWatchDog.AnrListener {

    @Override
    public void onAnr(ANRError anrError) {
        throw anrError;
    }

}
