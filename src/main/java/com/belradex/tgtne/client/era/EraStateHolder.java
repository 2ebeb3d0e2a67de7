package com.belradex.tgtne.client.era;

/**
 * Holds an era id on the implementing object.
 */
public interface EraStateHolder {

    String tgtne_eraId();

    /**
     * Sets the id that tgtne_eraId returns.
     */
    void tgtne_setEraId(String eraId);
}
