/*
 * Integration tests for the task and heartbeat mappings against a local MariaDB whose schema is
 * created when the shared factory opens, once for the class. Each check works through a
 * transaction helper: task() builds a valid pending task, and change() edits a stored task in one
 * transaction and reloads it in another. The assertions therefore see committed database values.
 * The tests cover stored column forms, a task's status changes, field limits that make persisting
 * fail, and heartbeat rows keyed by worker id.
 */
package com.eldanix.model;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceException;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.hibernate.jpa.HibernatePersistenceConfiguration;
import org.hibernate.tool.schema.Action;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModelTest {

	/**
	 * This factory is shared by every test, so test data must not collide, which is why ids are
	 * random.
	 */
	static EntityManagerFactory emf;

	@BeforeAll
	static void open() {
		emf = new HibernatePersistenceConfiguration("test")
				.managedClasses(ProcessingTask.class, WorkerHeartbeat.class)
				.jdbcUrl("jdbc:mariadb://127.0.0.1:3306/test")
				.jdbcCredentials("root", "")
				.schemaToolingAction(Action.CREATE)
				.createEntityManagerFactory();
	}

	static ProcessingTask task() {
		ProcessingTask t = new ProcessingTask();
		t.setId(UUID.randomUUID());
		t.setAttachmentId(UUID.randomUUID());
		t.setType(TaskTypeAtt.VOD_HLS_CMAF);
		t.setStatus(TaskStatusAtt.PENDING);
		t.setCreatedAt(new Date());
		return t;
	}

	/**
	 * The edit and the reload use separate transactions, so the returned entity reflects what was
	 * committed rather than the edited instance. The id must exist, because find would otherwise
	 * hand null to the consumer.
	 */
	static ProcessingTask change(UUID id, Consumer<ProcessingTask> change) {
		emf.runInTransaction(em -> change.accept(em.find(ProcessingTask.class, id)));
		return emf.callInTransaction(em -> em.find(ProcessingTask.class, id));
	}

	@Test
	void processingTaskIsStoredFoundAndMovedThroughItsLife() {
		ProcessingTask task = task();
		emf.runInTransaction(em -> em.persist(task));
		// A native query is used to check the raw row. Both UUIDs come back as strings and the
		// enums as their names, which is why the id parameter is bound as a string.
		Object[] row = emf.callInTransaction(em -> (Object[]) em.createNativeQuery(
				"select id, attachmentId, type, status from processing_task where id = ?1")
				.setParameter(1, task.getId().toString()).getSingleResult());
		assertArrayEquals(new Object[] {task.getId().toString(), task.getAttachmentId().toString(),
				"VOD_HLS_CMAF", "PENDING"}, row);

		// The lease is set one minute ahead and is reused later as the next attempt time.
		Date lease = new Date(System.currentTimeMillis() + 60_000);
		String token = UUID.randomUUID().toString();
		ProcessingTask claimed = change(task.getId(), t -> {
			t.setStatus(TaskStatusAtt.IN_PROGRESS);
			t.setClaimToken(token);
			t.setLeaseUntil(lease);
		});
		assertEquals(List.of(token, lease), List.of(claimed.getClaimToken(), claimed.getLeaseUntil()));

		ProcessingTask failed = change(task.getId(), t -> {
			t.setStatus(TaskStatusAtt.ERROR);
			t.setErrorCode("FFMPEG_EXIT_1");
			t.setErrorMessage("encoder crashed");
			t.setAttempts(1);
			t.setNextAttemptAt(lease);
		});
		assertEquals(List.of(TaskStatusAtt.ERROR, "FFMPEG_EXIT_1", "encoder crashed", 1, lease), List.of(failed.getStatus(),
				failed.getErrorCode(), failed.getErrorMessage(), failed.getAttempts(), failed.getNextAttemptAt()));

		assertEquals(TaskStatusAtt.DONE, change(task.getId(), t -> t.setStatus(TaskStatusAtt.DONE)).getStatus());

		// Each case starts from a fresh valid task with exactly one bad field: an error code of 65
		// characters, a claim token of 37 characters, or a missing attachment id. Persisting it
		// must throw.
		for (Consumer<ProcessingTask> refused : List.<Consumer<ProcessingTask>>of(
				t -> t.setErrorCode("E".repeat(65)),
				t -> t.setClaimToken("T".repeat(37)),
				t -> t.setAttachmentId(null))) {
			ProcessingTask bad = task();
			refused.accept(bad);
			assertThrows(PersistenceException.class, () -> emf.runInTransaction(em -> em.persist(bad)));
		}
	}

	@Test
	void laterHeartbeatOfAWorkerUpdatesItsOneRow() {
		Date later = new Date(System.currentTimeMillis() + 1000);
		// Both beats use the same worker id, and the later timestamp is merged second.
		for (Date seen : new Date[] {new Date(), later}) {
			WorkerHeartbeat beat = new WorkerHeartbeat("worker-1");
			beat.setLastSeenAt(seen);
			beat.setMeta("seen " + seen.getTime());
			emf.runInTransaction(em -> em.merge(beat));
		}
		List<WorkerHeartbeat> rows = emf.callInTransaction(em -> em.createQuery(
				"from WorkerHeartbeat where workerId = ?1", WorkerHeartbeat.class)
				.setParameter(1, "worker-1").getResultList());
		// A single row shows that the second merge updated the existing row rather than inserting
		// another.
		assertEquals(1, rows.size());
		assertEquals(List.of(later, "seen " + later.getTime()), List.of(rows.get(0).getLastSeenAt(), rows.get(0).getMeta()));

		// A worker id of 65 characters is too long, so persisting this heartbeat must fail.
		WorkerHeartbeat tooLong = new WorkerHeartbeat("w".repeat(65));
		assertThrows(PersistenceException.class, () -> emf.runInTransaction(em -> em.persist(tooLong)));
	}
}
