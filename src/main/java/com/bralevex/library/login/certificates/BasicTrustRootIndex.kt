/*
 * Maps trusted CA certificates by subject name, built once at construction, and finds the CA whose
 * key verifies a given certificate's signature; equality and hashing follow that map.
 */
package com.bralevex.library.login.certificates

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class BasicTrustRootIndex constructor(vararg caCerts:X509Certificate):TrustRootIndex {

    private val certificatesBySubject: Map<X500Principal, Set<X509Certificate>>

    init {
        val certificatesBySubject = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()


        for (certificate in caCerts) {


            // Subjects may repeat across CAs, so each subject keeps a set, and equal certificates
            // collapse into one entry.
            certificatesBySubject.getOrPut(certificate.getSubjectX500Principal()){ mutableSetOf() }.add(certificate)
        }

        this.certificatesBySubject = certificatesBySubject
    }

    override fun findTrustedIssuer(cert: X509Certificate): X509Certificate? {
        val caCerts = certificatesBySubject.get(cert.issuerX500Principal)
                ?: return null

        for (caCert in caCerts) {
            try {

                // A matching issuer name alone is not trusted; any verify failure moves on to the
                // next candidate, and if none verifies the result is null.
                cert.verify(caCert.publicKey)
                return caCert
            } catch (e: Exception) {
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
                (other is BasicTrustRootIndex &&
                        other!!.certificatesBySubject.equals(this.certificatesBySubject))
    }

    override fun hashCode(): Int {
        return this.certificatesBySubject.hashCode()
    }
}
