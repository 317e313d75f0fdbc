/*
 * Two storage targets for files: the local filesystem or S3.
 */
package com.eldanix.model;

public enum FileStorageType {
    LOCAL,
    S3
}
