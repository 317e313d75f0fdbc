/*
 * JPA entity for the processing_task table, recording one processing job for an attachment with
 * its kind, status, error details, retry schedule and worker lease; Lombok generates the getters
 * and setters.
 */
package com.eldanix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@Getter
@Setter
@Table(name = "processing_task")
public class ProcessingTask {

    /**
     * Both UUID fields are stored as CHAR(36) text rather than binary, so the database holds their
     * 36-character string form.
     */
    @Id
    @JdbcTypeCode(SqlTypes.CHAR)
    @Column(columnDefinition = "CHAR(36)", nullable=false, unique=true)
    private UUID id;

    @JdbcTypeCode(SqlTypes.CHAR)
    @Column(columnDefinition = "CHAR(36)", nullable=false)
    private UUID attachmentId;

    /**
     * Stored by constant name, so renaming a TaskTypeAtt constant stops rows saved under the old
     * name from loading.
     */
    @Enumerated(EnumType.STRING)
    private TaskTypeAtt type;

    /**
     * Also stored by name, so the same renaming rule holds for TaskStatusAtt.
     */
    @Enumerated(EnumType.STRING)
    private TaskStatusAtt status; // PENDING, IN_PROGRESS, DONE, ERROR

    // Dettaglio errore (se status=ERROR)
    private String errorMessage;
    @Column(length=64)
    private String errorCode;

    // Retry/backoff
    private Integer attempts;
    private Date nextAttemptAt; // quando ritentare

    // Lease/claim (multi-worker)
    private Date leaseUntil;

    @Column(length=36)
    private String claimToken;        // token del worker che ha il claim

    private Date createdAt;
    private Date updatedAt;

    public ProcessingTask() {
        super();
    }
}
