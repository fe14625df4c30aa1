/*
 * Shares the tunnel's proxy port across threads; 0 means no port yet.
 */
package com.dranetro.bajanda.core

/**
 * Process-wide settings. portPsiphon is the local HTTP proxy port of the Psiphon tunnel, set by
 * PsiphonService and read by RetrofitManager.
 */
object AppPreferences {
    @Volatile
    var portPsiphon = 0
}
