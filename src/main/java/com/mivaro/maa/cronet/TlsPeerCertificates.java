/*
 * Stores a suite name with peer and local certificate lists and compares them by value. equals
 * requires all three fields to be equal, and hashCode combines the same three, so equal objects
 * hash alike. The constructor keeps the given lists as they are, while immutableCopy returns an
 * unmodifiable snapshot that later changes to the source list do not reach.
 */
package com.mivaro.maa.cronet;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TlsPeerCertificates {
    public final String suiteName;
    public final List<Certificate> peerCertificates;
    public final List<Certificate> localCertificates;

    public TlsPeerCertificates(String suiteName, List<Certificate> peer, List<Certificate> local) {
        this.suiteName = suiteName;
        this.peerCertificates = peer;
        this.localCertificates = local;
    }

    public static <T> List<T> immutableCopy(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TlsPeerCertificates)) {
            return false;
        } else {
            TlsPeerCertificates other = (TlsPeerCertificates)obj;
            return suiteName.equals(other.suiteName) && peerCertificates.equals(other.peerCertificates)
                    && localCertificates.equals(other.localCertificates);
        }
    }

    @Override
    public final int hashCode() {
        // This is the usual 17/31 hash: 17*31 = 527, and each field is folded in with a further
        // multiply by 31.
        return ((suiteName.hashCode() + 527) * 31 + peerCertificates.hashCode()) * 31 + localCertificates.hashCode();
    }
}
