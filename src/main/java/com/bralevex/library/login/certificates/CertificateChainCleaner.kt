/*
 * Abstract contract mapping a peer chain and hostname to a cleaned chain, or throwing
 * SSLPeerUnverifiedException; get asks the current Platform to build the cleaner for a trust
 * manager.
 */
package com.bralevex.library.login.certificates

import com.bralevex.library.login.platform.Platform
import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

abstract class CertificateChainCleaner {
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun cleanChain(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object{

        fun get(trustManager:X509TrustManager):CertificateChainCleaner{
            return Platform.get().buildCertificateChainCleaner(trustManager)
        }
    }
}
