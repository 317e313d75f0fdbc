package com.eldanix.model;

/**
 * Where content lives; unlike FileStorageType, it includes database and network storage.
 */
public enum ContentStorageType {
    DATABASE,      // Contenuto nel database (BLOB)
    LOCAL_FILE,    // File su filesystem locale
    NETWORK_FILE,  // File su filesystem di rete
    S3             // File su S3 storage
}
