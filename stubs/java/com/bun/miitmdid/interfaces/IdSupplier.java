// Stand-in for the MSA (China Mobile Security Alliance) OAID SDK: the ids it reads.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
