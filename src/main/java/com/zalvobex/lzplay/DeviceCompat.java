package com.zalvobex.lzplay;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Detecta si el dispositivo es de gama baja (poca RAM) y ajusta los límites
 * de reproducción y de WebViews ocultos pre-cargados.
 *
 * <p>El criterio combina {@link ActivityManager#isLowRamDevice()} y un umbral
 * de RAM total inferior a ~2.5 GB.</p>
 */
final class DeviceCompat {

    /**
     * 2621440000 bytes = 2500 × 1024 × 1024, i.e. 2500 MiB. This is compared against
     * MemoryInfo.totalMem.
     */
    private static final long RAM_UMBRAL_BAJO_BYTES = 2621440000L; // ~2.5 GB

    /**
     * Not synchronized: first calls on different threads may each run the detection, and the last
     * write wins.
     */
    private static Boolean gamaBajaCache;

    private DeviceCompat() {
    }

    /** true si el dispositivo es de gama baja. El resultado se cachea. */
    static boolean esGamaBaja(Context context) {
        if (gamaBajaCache != null) {
            return gamaBajaCache;
        }
        boolean baja = false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                if (am.isLowRamDevice()) {
                    baja = true;
                } else {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    // A totalMem of 0 (unknown) is not treated as low RAM.
                    if (mi.totalMem > 0 && mi.totalMem < RAM_UMBRAL_BAJO_BYTES) {
                        baja = true;
                    }
                }
            }
        } catch (Exception ignore) {
            // Ante la duda, conservador: tratar como gama baja.
            baja = true;
        }
        // Every later call returns this value without querying the system again.
        gamaBajaCache = baja;
        return baja;
    }

    /** Número máximo de WebViews ocultos en segundo plano (pre-cargados). */
    static int maxWebViewsSegundoPlano(Context context) {
        return esGamaBaja(context) ? 2 : 4;
    }

    /** Buffer mínimo que ExoPlayer intenta mantener, en milisegundos. */
    static int exoMinBufferMs(Context context) {
        // Both tiers keep max ≥ min ≥ both start thresholds, e.g. 15000 ≥ 5000 ≥ 3000 ≥ 1500. Keep
        // that ordering when tuning.
        return esGamaBaja(context) ? 5000 : 15000;
    }

    /** Buffer máximo que ExoPlayer puede llenar, en milisegundos. */
    static int exoMaxBufferMs(Context context) {
        return esGamaBaja(context) ? 15000 : 50000;
    }

    /** Buffer para empezar (o reanudar) la reproducción. */
    static int exoBufferForPlaybackMs(Context context) {
        return esGamaBaja(context) ? 1500 : 2500;
    }

    /** Buffer necesario tras un rebuffering para reanudar. */
    static int exoBufferForPlaybackAfterRebufferMs(Context context) {
        return esGamaBaja(context) ? 3000 : 5000;
    }
}
