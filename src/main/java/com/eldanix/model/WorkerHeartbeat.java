/*
 * JPA entity for the worker_heartbeat table, one row per worker id holding when that worker was
 * last seen and free-form metadata.
 */
package com.eldanix.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "worker_heartbeat")
public class WorkerHeartbeat {
  /**
   * The worker id is the primary key and is capped at 64 characters by its column definition.
   */
  @Id
  @Column(name = "worker_id", length = 64)
  private String workerId;

  @Column(name="last_seen_at") 
  private Date lastSeenAt;

  @Column(name="meta")       
  private String meta;          

  /**
   * JPA needs this no-argument constructor to build instances from loaded rows.
   */
  public WorkerHeartbeat() {}
  public WorkerHeartbeat(String workerId) { this.workerId = workerId; }

  public String getWorkerId() { return workerId; }
  public void setWorkerId(String workerId) { this.workerId = workerId; }
  public Date getLastSeenAt() { return lastSeenAt; }
  public void setLastSeenAt(Date lastSeenAt) { this.lastSeenAt = lastSeenAt; }
  public String getMeta() { return meta; }
  public void setMeta(String meta) { this.meta = meta; }
}
